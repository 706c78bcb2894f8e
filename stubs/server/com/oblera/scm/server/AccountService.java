// Part of the local stand-in for the backend API: accounts, sign-in sessions, registration tokens,
// one-time passwords and SMS codes, with the account endpoints.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AccountService {

    static final String REGISTRATION_TOKEN_TYPE = "tag:scmcoord.com,2013:registration";
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern ONE_TIME_TOKEN = Pattern.compile("tag:auth\\.example,2013:([A-Z_]+) code=\"([^\"]*)\"");
    private static final Pattern PHONE = Pattern.compile("\\d{8,15}");
    private static final Pattern TAX_IDENTIFIER = Pattern.compile("\\d{11}|\\d{14}");
    private static final int MIN_PASSWORD_LENGTH = 6;

    static final class Account {
        int id;
        String email, password, name, phone, taxIdentifier, facebookId, regionCode, phoneVerifiedAt;
        /** Set while the email of an account made on the registration page is not confirmed. */
        String confirmationCode;
        boolean phoneHidden, phoneVerified, professional;
    }

    private final SeedData mSeed;
    private final Random mRandom = new Random();
    private final List<Account> mAccounts = new ArrayList<>();
    private final Map<String, Integer> mSessionAccounts = new HashMap<>();
    private final Map<String, Long> mSessionExpiries = new HashMap<>();
    private final Map<String, JsonNode> mRegistrations = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, String> mLastSmsCodes = new HashMap<>();
    private final Map<String, String> mOneTimePasswords = new HashMap<>();
    private long mTokenLifetimeMillis = 24L * 60 * 60 * 1000;

    AccountService(SeedData seed) {
        mSeed = seed;
        for (JsonNode entry : seed.accounts) {
            Account account = create(entry.get("email").asText(), entry.get("password").asText());
            account.name = Json.text(entry, "name");
            account.phone = Json.text(entry, "phone");
            account.phoneVerified = account.phone != null;
            account.facebookId = Json.text(entry, "facebook_id");
            account.professional = Boolean.TRUE.equals(Json.flag(entry, "professional"));
        }
    }

    Account create(String email, String password) {
        Account account = new Account();
        account.id = mAccounts.size() + 1;
        account.email = email.trim().toLowerCase();
        account.password = password;
        mAccounts.add(account);
        return account;
    }

    List<Account> all() {
        return new ArrayList<>(mAccounts);
    }

    private Account find(Predicate<Account> test) {
        return mAccounts.stream().filter(test).findFirst().orElse(null);
    }

    Account get(Integer id) {
        return find(account -> id != null && account.id == id);
    }

    Account byEmail(String email) {
        return find(account -> account.email.equalsIgnoreCase(email.trim()));
    }

    private Account byFacebookId(String facebookId) {
        return find(account -> facebookId.equals(account.facebookId));
    }

    void setTokenLifetime(long millis) {
        mTokenLifetimeMillis = millis;
    }

    String lastSmsCode(String phone) {
        return mLastSmsCodes.get(phone);
    }

    String lastOneTimePassword(String email) {
        return mOneTimePasswords.get(email.trim().toLowerCase());
    }

    /** The account of "Authorization: Bearer <token>" while the token is valid, else null. */
    Integer accountIdForAuthorization(String authorization) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
        if (mSessionExpiries.containsKey(token) && System.currentTimeMillis() >= mSessionExpiries.get(token)) {
            mSessionExpiries.remove(token);
            mSessionAccounts.remove(token);
        }
        return mSessionAccounts.get(token);
    }

    /** Issues an access token for the account, as a sign-in does. */
    String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mSessionAccounts.put(token, account.id);
        mSessionExpiries.put(token, System.currentTimeMillis() + mTokenLifetimeMillis);
        return token;
    }

    private ServerResponse signedIn(Account account) {
        return ServerResponse.json(Json.object().put("access_token", issueToken(account)).put("token_type", "Bearer")
                .set("account", toJson(account)));
    }

    ObjectNode toJson(Account account) {
        ObjectNode json = Json.object().put("account_id", "/accounts/" + account.id).put("email", account.email);
        putIfSet(json, "name", account.name);
        putIfSet(json, "phone", account.phone);
        putIfSet(json, "tax_identifier", account.taxIdentifier);
        if (account.facebookId != null) {
            json.putObject("facebook_account").put("facebook_id", account.facebookId);
        }
        json.put("phone_hidden", account.phoneHidden).put("phone_verified", account.phoneVerified);
        putIfSet(json, "phone_verified_at", account.phoneVerifiedAt);
        json.put("professional", account.professional).put("can_publish", true);
        if (account.regionCode != null) {
            json.set("locations", mSeed.regionPath(account.regionCode));
        }
        return json;
    }

    private static void putIfSet(ObjectNode json, String key, String value) {
        if (value != null && !value.isEmpty()) {
            json.put(key, value);
        }
    }

    /** [email, password] of a "Basic base64(email:password)" header, or null. */
    private static String[] basicCredentials(String authorization) {
        try {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            return authorization.startsWith("Basic ") && decoded.contains(":") ? decoded.split(":", 2) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** [type, code] of a 'tag:auth.example,2013:TYPE code="..."' header, or null. */
    private static String[] oneTimeToken(String authorization) {
        Matcher matcher = ONE_TIME_TOKEN.matcher(authorization == null ? "" : authorization.trim());
        return matcher.matches() ? new String[] {matcher.group(1), matcher.group(2)} : null;
    }

    private static ApiError loginFailed() {
        return new ApiError(401, "LOGIN_FAILED", "Wrong email or password");
    }

    private static ApiError exists(String what) {
        return new ApiError(409, "ACCOUNT_EXISTS", what + " belongs to another account");
    }

    ServerResponse signIn(ServerRequest request) {
        String authorization = request.header("Authorization");
        String[] credentials = basicCredentials(authorization);
        if (credentials != null) {
            Account account = byEmail(credentials[0]);
            if (account == null || account.password == null || !account.password.equals(credentials[1])) {
                throw loginFailed();
            }
            if (account.confirmationCode != null) {
                throw new ApiError(403, "EMAIL_NOT_VERIFIED", "Confirm your email with the link we sent you");
            }
            String socialToken = Json.text(request.json().path("account").path("socialmedia_account"), "token");
            if (socialToken != null && !socialToken.isEmpty()) {
                account.facebookId = facebookIdToLink(account, socialToken, null);
            }
            return signedIn(account);
        }
        String[] token = oneTimeToken(authorization);
        JsonNode user = token != null && token[0].equals("FACEBOOK") ? mSeed.facebookUser(token[1]) : null;
        if (user == null) {
            throw loginFailed();
        }
        Account linked = byFacebookId(user.get("facebook_id").asText());
        if (linked != null) {
            return signedIn(linked);
        }
        if (byEmail(user.get("email").asText()) != null) {
            ApiError error = new ApiError(403, "PASSWORD_REQUIRED", "Enter the password of this account to link Facebook");
            error.extra.put("requirement_type", "PASSWORD_REQUIRED");
            error.extra.putObject("requirement_info").put("email", user.get("email").asText()).put("access_token", token[1]);
            throw error;
        }
        String registrationToken = UUID.randomUUID().toString().replace("-", "");
        mRegistrations.put(registrationToken, user);
        return ServerResponse.json(Json.object().put("access_token", registrationToken).put("token_type", REGISTRATION_TOKEN_TYPE));
    }

    /**
     * The Facebook id that a test Facebook token or a registration token stands for; an unknown
     * token fails the sign-in, or adds a cause to errors when they are given.
     */
    private String facebookIdToLink(Account account, String token, ApiError errors) {
        JsonNode user = mSeed.facebookUser(token) != null ? mSeed.facebookUser(token) : mRegistrations.get(token);
        if (user == null && errors == null) {
            throw loginFailed();
        } else if (user == null) {
            errors.cause("facebook_account", "INVALID", "This Facebook login is not valid");
            return null;
        }
        Account other = byFacebookId(user.get("facebook_id").asText());
        if (other != null && other != account) {
            throw exists("This Facebook login");
        }
        return user.get("facebook_id").asText();
    }

    ServerResponse createAccount(ServerRequest request) {
        String authorization = request.header("Authorization");
        String bodyEmail = Json.text(request.json().path("account"), "email");
        String[] credentials = basicCredentials(authorization);
        String[] token = oneTimeToken(authorization);
        JsonNode user = token != null && token[0].equals("REGISTRATION") ? mRegistrations.get(token[1]) : null;
        if (credentials == null && user == null) {
            throw new ApiError(401, "LOGIN_FAILED", "The registration is not valid");
        }
        String email = credentials != null ? credentials[0] : bodyEmail != null ? bodyEmail : user.get("email").asText();
        ApiError errors = ApiError.validation();
        if (!EMAIL.matcher(email.trim()).matches()) {
            errors.cause("email", "INVALID", "Enter a valid email address");
        }
        if (credentials != null && credentials[1].length() < MIN_PASSWORD_LENGTH) {
            errors.cause("password", "TOO_SHORT", "The password must have at least " + MIN_PASSWORD_LENGTH + " characters");
        }
        errors.throwIfCauses();
        if (byEmail(email) != null || (user != null && byFacebookId(user.get("facebook_id").asText()) != null)) {
            throw exists("This email");
        }
        Account account = create(email, credentials != null ? credentials[1] : null);
        if (user != null) {
            account.name = user.get("name").asText();
            account.facebookId = user.get("facebook_id").asText();
            mRegistrations.remove(token[1]);
        }
        return signedIn(account);
    }

    /** The account that the account_id parameter names, which must be the signed-in one. */
    Account ownAccount(ServerRequest request) {
        String id = request.param("account_id");
        Account account = get(request.accountId);
        if (account == null || !id.substring(id.lastIndexOf('/') + 1).equals(String.valueOf(account.id))) {
            throw new ApiError(403, "FORBIDDEN", "This is not your account");
        }
        return account;
    }

    ServerResponse updateAccount(ServerRequest request) {
        Account account = ownAccount(request);
        JsonNode fields = request.json().path("account");
        ApiError errors = ApiError.validation();
        String name = Json.text(fields, "name");
        if (fields.has("name") && (name == null || name.trim().isEmpty())) {
            errors.cause("name", "REQUIRED", "Enter your name");
        }
        String phone = Json.text(fields, "phone");
        if (phone != null && !phone.isEmpty() && !PHONE.matcher(phone).matches()) {
            errors.cause("phone", "INVALID", "Enter a phone number of 8 to 15 digits");
        }
        String password = Json.text(fields, "password");
        if (password != null && password.length() < MIN_PASSWORD_LENGTH) {
            errors.cause("password", "TOO_SHORT", "The password must have at least " + MIN_PASSWORD_LENGTH + " characters");
        }
        String taxIdentifier = Json.text(fields, "tax_identifier");
        if (taxIdentifier != null && !taxIdentifier.isEmpty() && !TAX_IDENTIFIER.matcher(taxIdentifier).matches()) {
            errors.cause("tax_identifier", "INVALID", "Enter a tax number of 11 or 14 digits");
        }
        JsonNode locations = fields.path("locations");
        String regionCode = SeedData.regionCodeOfPath(locations);
        if (fields.has("locations") && !mSeed.isRegion(regionCode)) {
            errors.cause("locations", "INVALID", "Choose a region");
        }
        JsonNode facebook = fields.path("facebook_account");
        String facebookToken = facebook.isObject() ? Json.text(facebook, "token") : Json.text(fields, "facebook_account");
        String facebookId = facebookToken == null || facebookToken.isEmpty() ? null : facebookIdToLink(account, facebookToken, errors);
        errors.throwIfCauses();
        if (account.professional && Boolean.FALSE.equals(Json.flag(fields, "professional"))) {
            throw new ApiError(403, "ACCOUNT_IS_PRO", "A business account cannot become private");
        }

        account.name = name != null ? name.trim() : account.name;
        account.taxIdentifier = fields.has("tax_identifier") ? Json.text(fields, "tax_identifier") : account.taxIdentifier;
        account.password = password != null ? password : account.password;
        account.regionCode = fields.has("locations") ? regionCode : account.regionCode;
        account.facebookId = fields.has("facebook_account") ? facebookId : account.facebookId;
        account.phoneHidden = fields.has("phone_hidden") ? Json.flag(fields, "phone_hidden") : account.phoneHidden;
        account.professional = fields.has("professional") ? Json.flag(fields, "professional") : account.professional;
        if (phone != null && !phone.equals(account.phone)) {
            account.phone = phone.isEmpty() ? null : phone;
            account.phoneVerified = false;
            account.phoneVerifiedAt = null;
        }
        return ServerResponse.json(Json.object().set("account", toJson(account)));
    }

    ServerResponse oneTimePassword(ServerRequest request) {
        String email = Json.text(request.json().path("account"), "email");
        Account account = email == null ? null : byEmail(email);
        if (account == null) {
            throw new ApiError(404, "ACCOUNT_NOT_FOUND", "There is no account with this email");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mOneTimePasswords.put(account.email, code);
        System.out.println("One-time password for " + account.email + ": " + code);
        return ServerResponse.ok();
    }

    private void checkPhoneFree(String phone, Account account) {
        if (find(other -> other != account && other.phoneVerified && phone.equals(other.phone)) != null) {
            throw new ApiError(403, "ERROR_PHONE_IN_USE", "This phone number is in use on another account");
        }
    }

    /** Makes a 4-digit code for the phone and prints it, as the SMS the user would read. */
    ServerResponse requestSmsCode(ServerRequest request) {
        Account account = get(request.accountId);
        String phone = Json.text(request.json(), "phone");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            throw ApiError.validation().cause("phone", "INVALID", "Enter a phone number of 8 to 15 digits");
        }
        checkPhoneFree(phone, account);
        String code = String.format("%04d", mRandom.nextInt(10000));
        mSmsCodes.put(account.id + " " + phone, code);
        mLastSmsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ServerResponse.ok();
    }

    ServerResponse validateSmsCode(ServerRequest request) {
        Account account = get(request.accountId);
        JsonNode body = request.json();
        String phone = Json.text(body, "phone");
        String code = Json.text(body, "code");
        if (code == null || !code.equals(mSmsCodes.get(account.id + " " + phone))) {
            throw new ApiError(403, "INVALID_PHONE_OR_CODE", "The code is not valid");
        }
        checkPhoneFree(phone, account);
        mSmsCodes.remove(account.id + " " + phone);
        account.phone = phone;
        account.phoneVerified = true;
        account.phoneVerifiedAt = Instant.now().toString();
        account.phoneHidden = body.has("phone_hidden") ? Json.flag(body, "phone_hidden") : account.phoneHidden;
        return ServerResponse.ok();
    }
}
