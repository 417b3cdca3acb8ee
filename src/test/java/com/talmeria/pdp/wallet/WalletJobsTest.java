/*
 * Checks the wallet screen against the local ApiServer, reaching MyWalletActivity through
 * openFromMenu from a home screen built by AppTestCase helpers. With an account, the test expects
 * the balance, expiry date, gauge and QR image, and follows the QR image into a barcode screen and
 * the help action into HelpActivity. A second test stops the server after one download and opens
 * the wallet again, so the QR image can only come from a local copy. Without an account, the
 * connection notice shows and the balance stays blank.
 */
package com.talmeria.pdp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talmeria.pdp.AppTestCase;
import com.talmeria.pdp.R;
import com.talmeria.pdp.home.HomeActivity;

import org.junit.Test;

import server.ApiServer;

public class WalletJobsTest extends AppTestCase {

    @Test
    public void walletShowsBalanceAndBarcodeWhichOpensAtFullBrightness() throws Exception {
        MyWalletActivity wallet = openFromMenu(signedInHome(), R.string.title_my_wallet, MyWalletActivity.class);
        assertEquals("12.50 €", text(wallet, R.id.wallet_value));
        assertEquals("Valid until 30/06/2027", text(wallet, R.id.expiration_date));
        assertEquals(1000, ((ProgressBar) wallet.findViewById(R.id.wallet_visual)).getProgress());
        ImageView qrcode = (ImageView) wallet.findViewById(R.id.qrcode);
        // The QR drawable is polled for rather than read at once, and the connection-notice check
        // below comes only after it appears.
        waitFor(() -> qrcode.getDrawable() != null);
        assertEquals(View.GONE, wallet.findViewById(R.id.connection_required).getVisibility());

        tap(qrcode);
        BarcodeActivity barcode = follow(BarcodeActivity.class);
        assertEquals("70123 45678 90123 456", text(barcode, R.id.qrcode_id));
        assertNotNull(((ImageView) barcode.findViewById(R.id.qrcode)).getDrawable());
        // In WindowManager.LayoutParams, 1f is full brightness, and the zero delta demands exactly
        // that value.
        assertEquals(1f, barcode.getWindow().getAttributes().screenBrightness, 0f);

        ((Toolbar) wallet.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_action_help, 0);
        // The help action is fired on the wallet's toolbar menu, and follow must still find
        // HelpActivity started from it.
        follow(HelpActivity.class);
    }

    @Test
    public void theDownloadedBarcodeIsReadFromTheCacheAfterwards() throws Exception {
        HomeActivity home = signedInHome();
        ImageView downloaded = (ImageView) openFromMenu(home, R.string.title_my_wallet, MyWalletActivity.class).findViewById(R.id.qrcode);
        waitFor(() -> downloaded.getDrawable() != null);
        // The first image was waited for before the stop, so the second open has nothing to
        // download and is asserted without waiting.
        ApiServer.stop();
        try {
            assertNotNull(((ImageView) openFromMenu(home, R.string.title_my_wallet, MyWalletActivity.class).findViewById(R.id.qrcode)).getDrawable());
        } finally {
            // Restarting in finally keeps a failed assertion from leaving the server down for the
            // tests that follow.
            startServer();
        }
    }

    @Test
    public void signedOutTheWalletAsksToConnect() throws Exception {
        MyWalletActivity wallet = openFromMenu(homeWithoutAccount(firstStart()), R.string.title_my_wallet, MyWalletActivity.class);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.connection_required).getVisibility());
        // With no account, the balance field is left as an empty string, not a zero amount.
        assertEquals("", text(wallet, R.id.wallet_value));
    }
}
