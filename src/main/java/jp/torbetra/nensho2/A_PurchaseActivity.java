/*
 * Keeps the add-on purchase state in the local database in step with the billing service.
 * create_purchase loads every add-on that has a code from addon_0, addon_1 and addon_2 into three
 * static lists kept in the same order, then starts IabHelper. Once setup succeeds, the inventory
 * query records each add-on as owned or not through save_app_ok. on_app_purchase starts the store
 * flow, onActivityResult hands the result back to the helper, and the purchase listener records
 * the bought item and calls refresh. The helper is released in onDestroy only if setup had
 * succeeded.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import purchase.IabHelper;
import purchase.IabResult;
import purchase.Inventory;
import purchase.Purchase;

public class A_PurchaseActivity extends BaseActivity {

    // Debug tag, for logging
    static final String TAG = "Comment";
    // The helper object

    IabHelper mHelper;

    /**
     * Parallel lists: position i of addon_item, addon_mode and addon_index describes the same row,
     * so all three must be filled together. Because they are static, each run of create_purchase
     * replaces them for every instance.
     */
    static ArrayList<String> addon_item = null;
    static ArrayList<String> addon_mode = null;
    static ArrayList<Integer> addon_index = null;

    // ユーザーが商品を購入したかどうかを追跡するために使用するブールの変数
    boolean g_is_non_consumable = false;

    // 購入のフローを特定し、結果をHandleするための要求コード（`onActivityResult`）
    static final int RC_REQUEST = 1234;


    /** 購入のサービスが使用できるかどうかを示すflg */
    private boolean g_service_flg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        create_purchase();
    }

    public void create_purchase() {
        //構成リストの取得
        addon_item = new ArrayList<>();
        addon_mode = new ArrayList<>();
        addon_index = new ArrayList<>();

        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

        // The union drops duplicate rows, and the ordering by mode then total_index fixes the list
        // positions that update_gokei_addon relies on.
        Cursor c = db.rawQuery("select addon_code,total_index,mode from addon_0 where addon_code is not null "
                        + "union select addon_code,total_index,mode from addon_1 where addon_code is not null "
                        + "union select addon_code,total_index,mode from addon_2 where addon_code is not null "
                        + "order by mode,total_index;"
                , null);

        c.moveToFirst();

        while (!c.isAfterLast()) {
            addon_item.add(c.getString(0));
            addon_index.add(c.getInt(1));
            addon_mode.add(c.getString(2));
            c.moveToNext();
        }
        c.close();
        db.close();


        String base64EncodedPublicKey;

        base64EncodedPublicKey = getString(R.string.key);

        // IabHelperのオブジェクトを作成(アプリのライセンス公開鍵を渡す)
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        //デバッグログの有効化
        mHelper.enableDebugLogging(false); // 本番リリース時は「false」を
        // セットアップ開始
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("\u8f6f\u4ef6\u5185\u6d88\u8d39\u8bbe\u5b9a\u4e0a\u5b58\u5728\u95ee\u9898\u3002");
                } else {
                    if (mHelper != null) {
                        g_service_flg = true;
                        // The flag is set only after a successful setup, and it is what lets
                        // onDestroy dispose the helper.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            }
        });
    }

    public void check_purchase(){

    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                complain("\u6ca1\u80fd\u786e\u8ba4\u7f51\u7edc\u7684\u8fde\u63a5\u3002");
            } else {

                // Every known add-on is written, so an item missing from the inventory is stored
                // as not enabled.
                for( int i= 0; i < addon_item.size();i++ ){
                    // Do we have the non-consumable?
                    Purchase non_consumable_purchase = inventory.getPurchase(addon_item.get(i));

                    g_is_non_consumable = (non_consumable_purchase != null && verifyDeveloperPayload(non_consumable_purchase));

                    if( g_is_non_consumable){
                        save_app_ok(true, i);
                    }else{
                        save_app_ok(false, i);
                    }
                }
            }
        }
    };

        // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)  {
            Log.d(TAG, "\u8f6f\u4ef6\u5185\u6d88\u8d39\u7ed3\u675f: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                complain("\u8d2d\u5165\u5931\u8d25\u3002Google Play\u51fa\u73b0\u4e86\u95ee\u9898\u3002");
            } else if (verifyDeveloperPayload(purchase)) {

            int mode = 0;

            // Each matching entry is saved and refresh gets its mode. refresh is called once more
            // after the loop, with mode 0 when no code matched.
            for (int i = 0; i < addon_item.size(); i++) {
                if (purchase.getSku().equals(addon_item.get(i))) {
                    save_app_ok(true, i);

                    mode = Integer.parseInt(addon_mode.get(i));

                    refresh(mode);
                }
            }
            refresh(mode);

            } else {
                complain("Error purchasing. Authenticity verification failed.");
            }
        }
    };

    //保存
    public void save_app_ok(boolean flg,int i){
        // Stores the flag for list position i in the addon_<mode> table, on the row whose
        // addon_code matches. A_DB.encode_boolean encodes it together with the row's index and
        // code.
        A_DB.execute_sql(A_PurchaseActivity.this, "update addon_" + addon_mode.get(i) + " set enabled = '" + A_DB.encode_boolean(flg,addon_index.get(i), addon_item.get(i)) + "' where addon_code = '" + addon_item.get(i) + "'");
    }

    /**
     * Acts only on mode "0" entries with index 0 or 1. When gokei_addon_flg reports that base item
     * enabled, it enables a fixed range of list positions: 2 to 8 for index 0 and 9 to 11 for
     * index 1. The list must therefore hold at least 12 entries in this order.
     */
    private void update_gokei_addon(int i) {
        if( addon_mode.get(i).equals("0")) {
            switch (addon_index.get(i)) {
                case 0:
                    if( gokei_addon_flg(0)){
                        for(int t = 2;t < 9;t++) {
                            A_DB.execute_sql(A_PurchaseActivity.this, "update addon_" + addon_mode.get(t) + " set enabled = '" + A_DB.encode_boolean(true, addon_index.get(t), addon_item.get(t)) + "' where addon_code = '" + addon_item.get(t) + "'");
                        }
                    }
                    break;
                case 1:
                    if( gokei_addon_flg(1)){
                        for(int t = 9;t < 12;t++) {
                            A_DB.execute_sql(A_PurchaseActivity.this, "update addon_" + addon_mode.get(t) + " set enabled = '" + A_DB.encode_boolean(true, addon_index.get(t), addon_item.get(t)) + "' where addon_code = '" + addon_item.get(t) + "'");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Decodes the enabled column of addon_0 for the total_index at list position i, and returns
     * true when no row matches.
     */
    private boolean gokei_addon_flg(int i){
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        Cursor c = db.query(
                "addon_0",  // The table to query
                new String[]{"enabled"},                               // The columns to return
                "total_index = " + addon_index.get(i), null
                , null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                 // The sort order
        );

        c.moveToFirst();
        boolean base_flg = true;

        if (c.isAfterLast() == false) {
            base_flg = A_DB.decode_boolean(
                    c.getString(0), addon_index.get(i), addon_item.get(i));
        }
        c.close();
        db.close();

        return base_flg;
    }

    public void refresh(int mode){

    }


    /** 引数のSKUを購入する */
    public void on_app_purchase(String addonCode) {
        // A fixed payload string travels with the purchase; the result comes back through
        // onActivityResult and mPurchaseFinishedListener.
        String payload = "9812";
        //　ここから　google store の購入画面が出る
        mHelper.launchPurchaseFlow(this,    addonCode, RC_REQUEST,  mPurchaseFinishedListener,payload);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResulthandling for subscription purchase
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }


    /** DeveloperPayloadを取得するが、検証は行わず常にtrueを返す */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    void complain(String message) {
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (g_service_flg && mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
}
