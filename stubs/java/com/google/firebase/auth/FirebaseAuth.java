// Stand-in for Firebase Auth (not served by any registry here): accounts kept in memory for the
// life of the process (anonymous ones and e-mail/password ones), one signed-in user, and auth
// state listeners called back on the main thread. Tasks complete at once; the real
// play-services-tasks Task delivers their listeners on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final List<FirebaseUser> accounts = new ArrayList<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** For tests: forgets every account, the signed-in user and the listeners. */
    public static synchronized void reset() {
        instance = null;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        FirebaseUser user = new FirebaseUser(this, null, null);
        accounts.add(user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            // An empty or null e-mail or password gives a failed task here, whereas the real
            // FirebaseAuth throws IllegalArgumentException at the call.
            return Tasks.forException(new IllegalArgumentException("E-mail and password must not be empty."));
        }
        if (password.length() < 6) {
            // These failures are plain Exception here, while the real service uses
            // FirebaseAuthWeakPasswordException and FirebaseAuthUserCollisionException, so code
            // that checks the exception type matches neither.
            return Tasks.forException(new Exception("The password must be at least 6 characters."));
        }
        if (find(email) != null) {
            return Tasks.forException(new Exception("The e-mail address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(this, email, password);
        accounts.add(user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("E-mail and password must not be empty."));
        }
        FirebaseUser user = find(email);
        if (user == null) {
            // The real service fails with FirebaseAuthInvalidUserException here and
            // FirebaseAuthInvalidCredentialsException for a wrong password; this stub gives plain
            // Exception for both.
            return Tasks.forException(new Exception("There is no account with this e-mail address."));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new Exception("The password is wrong."));
        }
        return signedIn(user);
    }

    public synchronized void signOut() {
        if (currentUser != null) {
            currentUser = null;
            notifyListeners();
        }
    }

    /** The listener hears the current state now, then every sign-in, sign-out and delete. */
    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    synchronized Task<Void> delete(FirebaseUser user) {
        if (!accounts.remove(user)) {
            return Tasks.forException(new Exception("This account no longer exists."));
        }
        if (user == currentUser) {
            currentUser = null;
            notifyListeners();
        }
        return Tasks.forResult(null);
    }

    private FirebaseUser find(String email) {
        for (FirebaseUser user : accounts) {
            if (email.equalsIgnoreCase(user.getEmail())) {
                return user;
            }
        }
        return null;
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        notifyListeners();
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            tell(listener);
        }
    }

    /** Posts the state to the main thread; a listener removed meanwhile is not called. */
    private void tell(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean registered;
                synchronized (FirebaseAuth.this) {
                    registered = listeners.contains(listener);
                }
                if (registered) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
