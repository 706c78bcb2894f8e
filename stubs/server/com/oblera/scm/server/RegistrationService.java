// Part of the local stand-in for the backend API: the registration web page that the app opens in
// RegisterWebViewActivity, its form, and the confirmation link mailed to accounts made through it.
package com.oblera.scm.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

final class RegistrationService {

    static final String PATH = "/register";
    private static final String HTML = "text/html; charset=utf-8";
    private static final int MIN_PASSWORD_LENGTH = 6;

    private final AccountService mAccounts;

    RegistrationService(AccountService accounts) {
        mAccounts = accounts;
    }

    /** GET /register: the form. */
    ServerResponse page(ServerRequest request) {
        return form("", "");
    }

    /**
     * POST /register: invalid fields show the form again with their messages; an email that has an
     * account already leads to /register/failure; otherwise the account is made, waiting for its
     * email to be confirmed, and the page leads to /register/success?email=...
     */
    ServerResponse submit(ServerRequest request) {
        Map<String, String> fields = request.form();
        String email = fields.getOrDefault("email", "").trim();
        String password = fields.getOrDefault("password", "");
        StringBuilder errors = new StringBuilder();
        if (!AccountService.EMAIL.matcher(email).matches()) {
            errors.append("<p class=\"error\">Enter a valid email address</p>");
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            errors.append("<p class=\"error\">The password must have at least ").append(MIN_PASSWORD_LENGTH).append(" characters</p>");
        }
        if (errors.length() > 0) {
            return form(email, errors.toString());
        }
        if (mAccounts.byEmail(email) != null) {
            return redirect(PATH + "/failure");
        }
        AccountService.Account account = mAccounts.create(email, password);
        account.confirmationCode = UUID.randomUUID().toString().replace("-", "");
        String link = "http://" + request.header("Host") + PATH + "/confirm?code=" + account.confirmationCode;
        System.out.println("Confirmation mail to " + account.email + ": " + link);
        return redirect(PATH + "/success?email=" + URLEncoder.encode(account.email, StandardCharsets.UTF_8));
    }

    /** GET /register/confirm?code=...: the link of the confirmation mail. */
    ServerResponse confirm(ServerRequest request) {
        String code = request.param("code");
        AccountService.Account account = mAccounts.all().stream()
                .filter(candidate -> code != null && code.equals(candidate.confirmationCode)).findFirst().orElse(null);
        ApiError.found(account, "Confirmation").confirmationCode = null;
        return html("<h1>Account confirmed</h1><p>You can sign in now.</p>");
    }

    private static ServerResponse form(String email, String errors) {
        return html("<h1>Create an account</h1>" + errors
                + "<form method=\"post\" action=\"" + PATH + "\">"
                + "<label>Email <input type=\"email\" name=\"email\" value=\"" + escape(email) + "\"></label>"
                + "<label>Password <input type=\"password\" name=\"password\"></label>"
                + "<button type=\"submit\">Create account</button></form>");
    }

    private static ServerResponse html(String body) {
        return new ServerResponse(200, HTML, ("<!DOCTYPE html>\n<html><body>" + body + "</body></html>\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static ServerResponse redirect(String location) {
        return new ServerResponse(303, HTML, new byte[0]).header("Location", location);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
