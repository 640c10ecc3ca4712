/*
 * Sells VIP membership through Google Play in-app billing. startVipPurchase creates an IabHelper,
 * runs its setup, then queries store details for four product ids and shows one list row for each
 * product the store returned. Tapping a row launches the purchase flow. A successful purchase is
 * reported to the server through a QuickRequest, and OnResult consumes it once the server answers.
 * One progress dialog is shown around each asynchronous step, and destroyMhelper decides whether
 * closing the list dialog disposes the helper.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.ApplicationClass;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.util.IabHelper;
import lt.tallatix.klientas.util.IabResult;
import lt.tallatix.klientas.util.Inventory;
import lt.tallatix.klientas.util.Purchase;
import lt.tallatix.klientas.util.SkuDetails;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VipPurchase implements InterfaceOnResult {
    /**
     * Created anew by each startVipPurchase and disposed and nulled by destroyConnection;
     * launchPurchase and OnResult dereference it, so they rely on it still being set.
     */
    private IabHelper mHelper;
    private Activity context;
    private int requestCode;
    private final String CONSUME_VIP_LINK = "http://api.datingapp.example/consume_play_purchase.php";
    private CustomDialogs pd;
    private final String TAG = "VipPurchase";

    private String extraStringData;
    /**
     * Starts true; a row tap sets it false, so closing the list dialog leaves the helper alive for
     * the purchase flow.
     */
    private boolean destroyMhelper = true;

    public VipPurchase(Activity context) {
        requestCode = 10021;
        extraStringData = "asdfasdfasdfasdfasdfasdfasdfasdfasdf";
        this.context = context;
        // Shared progress dialog; every showDialog here is later paired with dismisDialog in an
        // asynchronous callback.
        pd = new CustomDialogs(context);
        pd.SetProgresDialogText(context.getString(R.string.pleaseWait));
    }

    public void startVipPurchase() {
        mHelper = new IabHelper(context, Statics.playLicenseString);

        // The spinner covers setup and is dismissed first thing in the callback, whatever the
        // outcome.
        showDialog();
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                dismisDialog();
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                } else {
                    List<String> additionalSkuList = new ArrayList<String>();
                    additionalSkuList.add("tallatix_app_vip_week");
                    additionalSkuList.add("tallatix_app_vip_month");
                    additionalSkuList.add("tallatix_app_vip_3_months");
                    additionalSkuList.add("tallatix_app_vip_year");
                    showDialog();
                    // Passing true with the id list asks the helper to fetch product details as
                    // well as purchases, which showAvailableItems needs for titles and prices.
                    mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            dismisDialog();
                            if (result.isFailure()) {
                                ((ApplicationClass) context.getApplication()).showAppErrorToast(context.getString(R.string.play_store_connection_error));
                                Log.d(TAG, "Problem quering invertory: " + result.getMessage());
                            } else {
                                showAvailableItems(inv);
                            }
                        }

                    });
                }
            }
        });
    }

    private void showAvailableItems(Inventory inventory) {
        final CustomDialogs vipDialog = new CustomDialogs(context, R.style.VipAlertDialogas);
        vipDialog.SetListDialogMode(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows follow the order of Statics.vipPurchaseArray; ids the store returned no details for
        // are skipped, so the dialog can end up with no rows.
        for (int i = 0; i < Statics.vipPurchaseArray().size(); i++) {
            if (inventory.getSkuDetails(Statics.vipPurchaseArray().get(i)) != null) {
                SkuDetails item = inventory.getSkuDetails(Statics.vipPurchaseArray().get(i));
                View v = inflater.inflate(R.layout.purchase_item_layout, null);
                ((TextView) v.findViewById(R.id.purchase_title)).setText(Statics.getVipPurchaseNames().containsKey(item.getSku()) ? context.getString(Statics.getVipPurchaseNames().get(item.getSku())) : item.getTitle());
                ((TextView) v.findViewById(R.id.purchase_price)).setText(item.getPrice());
                // The product id travels in the view tag, which the click handler reads back to
                // choose what to buy.
                v.setTag(Statics.vipPurchaseArray().get(i));
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The flag must be cleared before dismiss, because dismissing fires the
                        // dismiss listener, which would otherwise dispose the helper that
                        // launchPurchase uses next.
                        destroyMhelper = false;
                        vipDialog.dismiss();
                        launchPurchase(String.valueOf(v.getTag()));
                    }

                });
                vipDialog.AddListItem(v);
            }
        }

        // Dismiss and cancel both dispose the helper, unless a row was tapped.
        vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (destroyMhelper) {
                    destroyConnection();
                }
            }
        });
        vipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (destroyMhelper) {
                    destroyConnection();
                }
            }
        });
        vipDialog.show();

    }

    private IabHelper.OnIabPurchaseFinishedListener purchaseFinished = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            // Only a non-failed result whose purchase state is 0 (purchased, in Play billing
            // terms) is sent to the server; any other outcome shows the canceled toast and
            // disposes the helper.
            if (!result.isFailure() && info.getPurchaseState() == 0) {
                /*Succes*/
                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("orderid", info.getOrderId()));
                data.add(new BasicNameValuePair("purchasetime", String.valueOf(info.getPurchaseTime())));
                data.add(new BasicNameValuePair("productid", info.getProductId()));
                // This object is the callback, so the server reply arrives in OnResult; the
                // Purchase is attached so OnResult can consume exactly that purchase.
                QuickRequest qr = new QuickRequest(VipPurchase.this, CONSUME_VIP_LINK, 2, data);
                qr.setAddedObject(info);
                qr.start(context);
                // The spinner stays up through the server round trip and the consume, and is
                // dismissed in the consume callback.
                showDialog();
                Log.i(TAG, "Purchase success: " + result);
            } else {
                /*Error*/
                Log.i(TAG, "Error purchasing: " + result.getMessage());
                Log.i(TAG, "Error purchasing: " + result.getResponse());
                ((ApplicationClass) context.getApplication()).showAppErrorToast(context.getString(R.string.purchase_canceled));
                destroyConnection();
            }
        }
    };


    private void launchPurchase(String purchaseID) {
        // extraStringData goes along as the purchase's extra data; requestCode identifies this
        // flow's activity result.
        mHelper.launchPurchaseFlow(context, purchaseID, requestCode, purchaseFinished, extraStringData);
    }

    private void showDialog() {
        if (pd != null) {
            pd.show();
        }
    }

    private void dismisDialog() {
        // Only a showing dialog is dismissed, so this can be called even when nothing is shown.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Public and idempotent: nulling mHelper makes a second call a no-op.
     */
    public void destroyConnection() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    public IabHelper getMHelper() {
        return this.mHelper;
    }

    @Override
    public void OnResult(QuickRequest q) {
        // Consumption only starts when the reply's "error" field is 0 or 3; any other value
        // returns without consuming.
        if (q.getAts().optInt("error") == 0 || q.getAts().optInt("error") == 3) {
            mHelper.consumeAsync((Purchase) q.getAddedObject(), new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // The spinner closes on either consume outcome; the VIP success toast appears
                    // only when consumption did not fail.
                    dismisDialog();
                    if (!result.isFailure()) {
                        ((ApplicationClass) context.getApplication()).showAppOKToast(context.getString(R.string.vip_success));
                    }
                }
            });
        }
    }
}
