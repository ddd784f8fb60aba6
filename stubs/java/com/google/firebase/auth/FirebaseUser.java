// Stand-in for Firebase Auth (not served by any registry here): one account of the in-memory
// FirebaseAuth, anonymous (no e-mail) or e-mail/password.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

public class FirebaseUser {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    final String password;

    FirebaseUser(FirebaseAuth auth, String email, String password) {
        this.auth = auth;
        this.uid = newUid();
        this.email = email;
        this.password = password;
    }

    /** 28 random letters and digits, the shape of a Firebase user id. */
    private static String newUid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return uid.toString();
    }

    public String getUid() {
        return uid;
    }

    /** null for an anonymous account. */
    public String getEmail() {
        return email;
    }

    public boolean isAnonymous() {
        return email == null;
    }

    /** The sign-in methods of the account: none for an anonymous one, "password" for e-mail. */
    public List<String> getProviders() {
        return isAnonymous() ? Collections.<String>emptyList() : Collections.singletonList("password");
    }

    /** Removes the account; if it is signed in, the auth state listeners hear the sign-out. */
    public Task<Void> delete() {
        return auth.delete(this);
    }
}
