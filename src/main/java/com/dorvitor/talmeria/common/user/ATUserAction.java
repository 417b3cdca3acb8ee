/*
 * Wraps each user operation of ATUserManager in an RxJava Single or Completable, so the network
 * work runs only when a caller subscribes, on whatever scheduler it picks, and any thrown ATError
 * reaches the subscriber as an error. Every call builds a fresh ATUserManager inside the deferred
 * callback, so calls share nothing except the ATSessionHolder singleton. The sign-in and getMe
 * calls store the fetched user in that session, and getBarcode stores the image there. Later
 * requests such as changeEmail and updateProfile read the user's id back from the session.
 */
package com.dorvitor.talmeria.common.user;

import android.graphics.Bitmap;

import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.model.ATUser;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;

import java.util.Map;
import java.util.concurrent.Callable;

public class ATUserAction {

	/**
	 * Authenticates, then fetches the full user with getMe and stores it in the session. If either
	 * request fails, the Single ends with that error before the session update here runs. Each
	 * subscription repeats both requests.
	 */
	public static Single<ATUser> signIn(final String email, final String password) {
		return Single.fromCallable(new Callable<ATUser>() {

			@Override
			public ATUser call() throws Exception {
				ATUserManager manager = new ATUserManager();
				manager.authenticate(email, password);

				ATUser user = manager.getMe();
				ATSessionHolder.getInstance().setUser(user);
				return user;
			}
		});
	}

    public static Single<ATUser> signInWithThirdParty(final String provider, final String token) {
        return Single.fromCallable(new Callable<ATUser>() {

            @Override
            public ATUser call() throws Exception {
                ATUserManager manager = new ATUserManager();
                // The manager takes the token first and the provider second, the reverse of this
                // method's parameters.
                manager.getSessionWithThirdParty(token, provider);

                ATUser user = manager.getMe();
                ATSessionHolder.getInstance().setUser(user);
                return user;
            }
        });
    }

	public static Single<ATUser> getMe() {
		return Single.fromCallable(new Callable<ATUser>() {

			@Override
			public ATUser call() throws Exception {
				ATUserManager manager = new ATUserManager();

				ATUser user = manager.getMe();
				ATSessionHolder.getInstance().setUser(user);
				return user;
			}
		});
	}

    /**
     * Either map may be null or empty, and that part is then skipped. Profile changes go first as
     * one PATCH, followed by getMe, which refreshes the session user. Of the user changes, only
     * the "email" key is read and any other keys are ignored. The email value must be a String, or
     * the cast throws and the Completable errors.
     */
    public static Completable updateUser(final Map<String,Object> profileChanges, final Map<String,Object> userChanges) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                ATUserManager userManager = new ATUserManager();

                if(profileChanges != null && profileChanges.size() > 0 ) {
                    userManager.updateProfile(profileChanges);
                    userManager.getMe();
                }
                if(userChanges != null && userChanges.size() > 0) {
                    if(userChanges.containsKey("email")){
                        String email = (String)userChanges.get("email");
                        userManager.changeEmail(email);
                    }
                }
            }
        });
    }

    /**
     * Fetches the QR code bitmap for the given view size and keeps it in the session through
     * saveBarcodeImage before emitting it.
     */
    public static Single<Bitmap> getBarcode(final float width, final float height) {
        return Single.fromCallable(new Callable<Bitmap>() {

            @Override
            public Bitmap call() throws Exception {
                ATUserManager userManager = new ATUserManager();

                Bitmap qrcode = userManager.getBarcode(width, height);

                ATSessionHolder.getInstance().saveBarcodeImage(qrcode);
                return qrcode;
            }
        });
    }

    /**
     * The manager builds the request from the session user's primary email, so a user must already
     * be in the session.
     */
    public static Completable requestActivationMail() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                ATUserManager userManager = new ATUserManager();

                userManager.resendActivationEmail();
            }
        });

    }

    public static Completable changePassword(final String currentPassword, final String newPassword) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                ATUserManager userManager = new ATUserManager();

                userManager.changePassword(currentPassword, newPassword);
            }
        });

    }

    public static Completable rateApplication(final int rating) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                ATUserManager userManager = new ATUserManager();

                userManager.rateApplication(rating);
            }
        });

    }

    public static Completable resetPassword(final String email) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                ATUserManager userManager = new ATUserManager();

                userManager.resetPassword(email);
            }
        });

    }

    /**
     * Registers the account without a session, then signs in with the argument's primary email and
     * the same password. It emits the user from getMe, whose manager call also stores that user in
     * the session. user.mPrimaryEmail must be set on the argument for the sign-in step.
     */
    public static Single<ATUser> createUser(final ATUser user, final String password, final String cardID) {
        return Single.fromCallable(new Callable<ATUser>() {
            @Override
            public ATUser call() throws Exception {
                ATUserManager manager = new ATUserManager();
                manager.createUser(user, password, cardID);
                manager.authenticate(user.mPrimaryEmail, password);

                return manager.getMe();
            }
        });
    }

    public static Completable addOAuthProvider(final ATUser user, final String provider, final String token) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                ATUserManager userManager = new ATUserManager();

                userManager.addOAuthProvider(user, provider, token);
            }
        });
    }

    /**
     * The manager attaches the session user's id to the token, so a user must be in the session.
     */
    public static Completable sendGCMToken(final String token) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                ATUserManager userManager = new ATUserManager();

                userManager.sendGCMToken(token);
            }
        });
    }
}
