/*
 * Queues chat customers and tells each one, in no set order, when chat is ready, then forgets
 * them. The set drops duplicate adds.
 */
package com.oblera.scm.nextgenapp.olxchat;

import java.util.HashSet;
import java.util.Set;

public class OLXChatCustomerNotifier {
    private final Set<ChatCustomer> mChatCustomersToNotifyOnStartup = new HashSet<>();

    public interface ChatCustomer {
        void onChatIsReady();
    }

    public void add(ChatCustomer customer) {
        mChatCustomersToNotifyOnStartup.add(customer);
    }

    public void notifyChatCostumers() {
        for (ChatCustomer costumer : mChatCustomersToNotifyOnStartup) {
            costumer.onChatIsReady();
        }
        // Clearing after the loop means each customer is told only once, and customers added later
        // wait for the next notify call.
        mChatCustomersToNotifyOnStartup.clear();
    }
}
