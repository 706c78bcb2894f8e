// Part of the local stand-in for the backend API: the paid-extras checkout pages. A billing
// stand-in: every payment ends unpaid unless a test hands in a Billing that approves it.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MonetizationService {

    /** Where the pages send the app when the checkout fails: outside the checkout, with a status. */
    static final String PATH_ERROR = "/payment_status/error";

    static final LocalApiServer.Billing UNPAID = (adId, product) -> false;

    private static final Map<String, String> EXTRAS = new LinkedHashMap<>();
    private static final Map<String, String> PENDING_PAY = new LinkedHashMap<>();

    static {
        EXTRAS.put("DAILYBUMP", "Daily bump, 5.00");
        EXTRAS.put("WEEKLYBUMP", "Weekly bump, 20.00");
        EXTRAS.put("GALLERY", "Gallery, 10.00");
        EXTRAS.put("GALLERY_PREMIUM", "Premium gallery, 25.00");
        PENDING_PAY.put("INSERTION", "Publication fee, 3.00");
    }

    private static final class Order {
        int id, adId;
        boolean pendingPay;
        String product;
    }

    private final AccountService mAccounts;
    private final AdService mAds;
    private final List<Order> mOrders = new ArrayList<>();
    private final Map<Integer, Set<String>> mProducts = new HashMap<>();
    private final List<ObjectNode> mPayments = new ArrayList<>();
    private LocalApiServer.Billing mBilling = UNPAID;

    MonetizationService(AccountService accounts, AdService ads) {
        mAccounts = accounts;
        mAds = ads;
    }

    void setBilling(LocalApiServer.Billing billing) {
        mBilling = billing;
    }

    /** Each payment tried: {"ad", "product", "pending_pay", "paid"}. */
    List<ObjectNode> payments() {
        return new ArrayList<>(mPayments);
    }

    /** The app's POST: {"ads": [id], "session_token", "source_area", "pending_pay"}; the products page. */
    ServerResponse open(ServerRequest request) {
        JsonNode session;
        try {
            session = Json.parse(request.body);
        } catch (IOException e) {
            return error("INVALID_REQUEST");
        }
        Integer accountId = mAccounts.accountIdForAuthorization("Bearer " + Json.text(session, "session_token"));
        List<String> ads = Json.texts(session, "ads");
        if (accountId == null) {
            return error("INVALID_SESSION");
        }
        AdService.Ad ad;
        try {
            ad = mAds.find(ads.size() == 1 ? ads.get(0) : "");
        } catch (ApiError e) {
            return error("AD_NOT_FOUND");
        }
        if (ad.accountId != accountId) {
            return error("AD_NOT_FOUND");
        }
        Order order = new Order();
        order.id = mOrders.size() + 1;
        order.adId = ad.id;
        order.pendingPay = Boolean.TRUE.equals(Json.flag(session, "pending_pay"));
        mOrders.add(order);
        StringBuilder choices = new StringBuilder();
        (order.pendingPay ? PENDING_PAY : EXTRAS).forEach((product, label) -> choices.append(
                "<p><label><input type=\"radio\" name=\"product\" value=\"").append(product).append("\">")
                .append(label).append("</label></p>\n"));
        return page(order.pendingPay ? "Pay your ad" : "Paid extras", "<p>" + escape(ad.subject) + " ("
                + escape(Json.text(session, "source_area")) + ")</p>\n" + choices, "/product", order, "Continue");
    }

    /** The chosen product: the ad must not have it yet. */
    ServerResponse product(ServerRequest request) {
        Map<String, String> form = request.form();
        Order order = order(form);
        String product = form.get("product");
        if (order == null || !(order.pendingPay ? PENDING_PAY : EXTRAS).containsKey(product)) {
            return error("INVALID_REQUEST");
        }
        if (mProducts.getOrDefault(order.adId, new HashSet<>()).contains(product)) {
            return error("AD_HAS_" + product);
        }
        order.product = product;
        return seeOther(LocalApiServer.PATH_MONETIZATION + "/product/success?order=" + order.id);
    }

    ServerResponse checkout(ServerRequest request) {
        Order order = order(request.form());
        return order == null || order.product == null ? error("INVALID_REQUEST")
                : seeOther(LocalApiServer.PATH_MONETIZATION + "/checkout/success?order=" + order.id);
    }

    /** Charges the order through the billing: paid leads to the payment success page, else to an error. */
    ServerResponse payment(ServerRequest request) {
        Order order = order(request.form());
        if (order == null || order.product == null) {
            return error("INVALID_REQUEST");
        }
        boolean paid = mBilling.charge(order.adId, order.product);
        mPayments.add(Json.object().put("ad", String.valueOf(order.adId)).put("product", order.product)
                .put("pending_pay", order.pendingPay).put("paid", paid));
        if (!paid) {
            return error("PAYMENT_NOT_APPROVED");
        }
        mProducts.computeIfAbsent(order.adId, id -> new HashSet<>()).add(order.product);
        if (order.pendingPay) {
            mAds.find(String.valueOf(order.adId)).status = "active";
        }
        return seeOther(LocalApiServer.PATH_MONETIZATION + "/payment/success?order=" + order.id);
    }

    /** The pages the successes lead to: a product chosen, a checkout placed, a payment made. */
    ServerResponse step(ServerRequest request) {
        Order order = order(request.query.containsKey("order") ? Map.of("order", request.param("order")) : Map.of());
        if (order == null || order.product == null) {
            return error("INVALID_REQUEST");
        }
        String label = (order.pendingPay ? PENDING_PAY : EXTRAS).get(order.product);
        switch (request.param("step")) {
            case "product":
                return page("Your choice", "<p>" + label + "</p>\n", "/checkout", order, "Go to checkout");
            case "checkout":
                return page("Checkout", "<p>" + label + "</p>\n", "/payment", order, "Pay");
            default:
                return !mProducts.getOrDefault(order.adId, Set.of()).contains(order.product) ? error("INVALID_REQUEST")
                        : page("Paid", "<p>" + label + ": paid.</p>\n", null, order, null);
        }
    }

    private Order order(Map<String, String> form) {
        String id = form.get("order");
        for (Order order : mOrders) {
            if (String.valueOf(order.id).equals(id)) {
                return order;
            }
        }
        return null;
    }

    private static ServerResponse page(String title, String content, String action, Order order, String button) {
        String form = action == null ? "" : "<form method=\"post\" action=\"" + LocalApiServer.PATH_MONETIZATION + action
                + "\">\n<input type=\"hidden\" name=\"order\" value=\"" + order.id + "\">\n" + content
                + "<button type=\"submit\">" + button + "</button>\n</form>\n";
        return new ServerResponse(200, "text/html; charset=utf-8", ("<!DOCTYPE html>\n<html><body><h1>" + title + "</h1>\n"
                + (action == null ? content : form) + "</body></html>\n").getBytes(StandardCharsets.UTF_8));
    }

    private static ServerResponse seeOther(String location) {
        return new ServerResponse(303, null, new byte[0]).header("Location", location);
    }

    private static ServerResponse error(String status) {
        return seeOther(PATH_ERROR + "?status=" + status);
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
