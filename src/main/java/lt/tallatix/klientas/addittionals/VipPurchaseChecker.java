/*
 * Finds a VIP purchase that was bought but not yet consumed and offers to activate it. Creating
 * the object starts the check at once: it shows progress, sets up an IabHelper and queries owned
 * purchases. The first product in Statics.vipPurchaseArray with purchase state 0 is named in a
 * confirmation dialog. Activating it sends the order data to the server through a QuickRequest,
 * and OnResult consumes it after the server replies. Other paths end in destroyConnection, which
 * shows a "no inactive purchases" toast when nothing qualifies or setup fails.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.ApplicationClass;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.util.IabHelper;
import lt.tallatix.klientas.util.IabResult;
import lt.tallatix.klientas.util.Inventory;
import lt.tallatix.klientas.util.Purchase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VipPurchaseChecker implements InterfaceOnResult {
    private IabHelper mHelper;
    private Activity context;
    private final String CONSUME_VIP_LINK = "http://api.datingapp.example/consume_play_purchase.php";
    private CustomDialogs pd;
    private final String TAG = "VipPurchaseChecker";
    /**
     * Cleared by Activate so the dismiss and cancel listeners keep the helper for the consume in
     * OnResult.
     */
    private boolean destroyHelper = true;

    public VipPurchaseChecker(Activity activity) {
        this.context = activity;
        pd = new CustomDialogs(context);
        pd.SetProgresDialogText(context.getString(R.string.pleaseWait));

        // The check runs from the constructor, so constructing this object is enough to start the
        // asynchronous billing work.
        checkInventory();
    }

    private void checkInventory() {
        showDialog();
        mHelper = new IabHelper(context, Statics.playLicenseString);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    dismisDialog();
                    // A setup failure is reported to the user as having no inactive purchases.
                    destroyConnection(true);
                } else {
                    mHelper.queryInventoryAsync(gotInventory);
                }
            }
        });
    }

    private void alertAboutPurchase(final Purchase purchase) {
        // Stays empty for a SKU not in the four known ids; that case disposes the helper with the
        // info toast and shows no dialog. For example, "tallatix_app_vip_month" yields the
        // consumable_month text.
        String membership = "";
        if (purchase.getSku().equals("tallatix_app_vip_week")) {
            membership = context.getString(R.string.consumable_week);
        } else if (purchase.getSku().equals("tallatix_app_vip_month")) {
            membership = context.getString(R.string.consumable_month);
        } else if (purchase.getSku().equals("tallatix_app_vip_3_months")) {
            membership = context.getString(R.string.consumable_3_month);
        } else if (purchase.getSku().equals("tallatix_app_vip_year")) {
            membership = context.getString(R.string.consumable_year);
        }

        if (membership.isEmpty()) {
            destroyConnection(true);
        } else {
            final CustomDialogs pAlert = new CustomDialogs(context);
            // The membership label is put into the consumable_vip_purchase template.
            pAlert.SetContentText(String.format(context.getString(R.string.consumable_vip_purchase), membership));
            pAlert.SetupPositiveButton(context.getString(R.string.activate), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss, because dismiss fires the listener that would
                    // otherwise dispose the helper.
                    destroyHelper = false;
                    pAlert.dismiss();

                    List<NameValuePair> data = new ArrayList<>();
                    data.add(new BasicNameValuePair("orderid", purchase.getOrderId()));
                    data.add(new BasicNameValuePair("purchasetime", String.valueOf(purchase.getPurchaseTime())));
                    data.add(new BasicNameValuePair("productid", purchase.getProductId()));
                    QuickRequest qr = new QuickRequest(VipPurchaseChecker.this, CONSUME_VIP_LINK, 2, data);
                    qr.setAddedObject(purchase);
                    qr.start(context);
                    showDialog();
                }
            });
            pAlert.SetupNegativeButton(context.getString(R.string.cancel), null);
            // Closing the dialog in any way other than Activate disposes the helper with no info
            // toast.
            pAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (destroyHelper) {
                        destroyConnection(false);
                    }
                }
            });
            pAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (destroyHelper) {
                        destroyConnection(false);
                    }
                }
            });
            pAlert.show();
        }
    }

    private IabHelper.QueryInventoryFinishedListener gotInventory = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (!result.isFailure()) {
                // Scans in Statics.vipPurchaseArray order and returns on the first product whose
                // purchase state is 0 (purchased), so at most one purchase is offered per check.
                for (int i = 0; i < Statics.vipPurchaseArray().size(); i++) {
                    if (inv.hasPurchase(Statics.vipPurchaseArray().get(i))) {
                        if (inv.getPurchase(Statics.vipPurchaseArray().get(i)).getPurchaseState() == 0) {
                            dismisDialog();
                            Purchase item = inv.getPurchase(Statics.vipPurchaseArray().get(i));
                            alertAboutPurchase(item);
                            return;
                        }
                    }
                }

                // Nothing qualified, so the helper is disposed and the user is told there are no
                // inactive purchases.
                dismisDialog();
                destroyConnection(true);

            } else {
                // A query failure disposes the helper without the info toast.
                Log.d(TAG, "Problem quering invertory: " + result.getMessage());
                dismisDialog();
                destroyConnection(false);
            }
        }

    };

    /**
     * Logs the consume outcome and changes no dialog or toast.
     */
    IabHelper.OnConsumeFinishedListener consumePurchase = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                Log.d(TAG, "Success consuming purchase: " + result.getMessage());
            } else {
                Log.d(TAG, "Failed consuming purchase: " + result.getMessage());
            }
        }
    };

    /**
     * showInfoToast chooses whether the user sees the "no inactive purchases" toast; disposal
     * itself is skipped when the helper is already null.
     */
    private void destroyConnection(boolean showInfoToast) {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        if (showInfoToast) {
            ((ApplicationClass) context.getApplication()).showAppInfoToast(context.getString(R.string.no_inactive_purchases));
        }
    }

    private void showDialog() {
        if (pd != null) {
            pd.show();
        }
    }

    private void dismisDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void OnResult(QuickRequest q) {
        // As in VipPurchase, consumption starts only when the reply's "error" field is 0 or 3, and
        // the spinner from Activate closes when consumption finishes.
        if (q.getAts().optInt("error") == 0 || q.getAts().optInt("error") == 3) {
            mHelper.consumeAsync((Purchase) q.getAddedObject(), new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    dismisDialog();
                    if (!result.isFailure()) {
                        ((ApplicationClass) context.getApplication()).showAppOKToast(context.getString(R.string.vip_success));
                    }
                }
            });
        }
    }
}
