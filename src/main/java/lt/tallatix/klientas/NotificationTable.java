/*
 * Shows the user's pending notifications as a list of tappable rows and lets them open the related
 * screen or dismiss entries. onStart loads preferences, applies the stored language, builds the
 * layout and starts NotifTable. NotifTable reads notification rows from the local database and
 * counters from shared preferences, inflates one row view per event or per summary, and publishes
 * each view to the UI thread to be appended to the table. Taps on a row go to ItemListener, which
 * branches on the event type stored as a tag on the row's close icon. Most branches run
 * DeleteNotif, which deletes locally and on the server in the background, then either starts the
 * prepared Intent or calls onStart again to rebuild the list.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.BottomActionBar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotificationTable extends Activity {
    TableLayout table;
    DBClass db;
    SharedPreferences shared;
    /**
     * Tallies of "vote" and "gifts" rows from the current database pass; each type is shown as one
     * summary row rather than one row per event.
     */
    int voteCount;
    int giftCount;
    /**
     * Names from "cmf_finvite" rows are appended here with a trailing space on each pass.
     */
    String confInvite = "";
    /**
     * Acts as a once-only guard, so at most one rejected-photo row is shown however many
     * "rej_foto" rows exist.
     */
    int rejFotos;
    Requests uzklausa;

    /**
     * Only the title bar is removed here; the layout is set in onStart, which also runs after each
     * DeleteNotif that has no Intent to launch. requestWindowFeature must run before
     * setContentView, and the order of these methods ensures that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Reads the language code under "kalba" (default "lt"), makes it the default Locale and pushes
     * it into the base context's resources so later getString calls use it. It needs shared to be
     * set, which onStart does just before calling it.
     */
    private void SetLoc() {
		/* LANGUAGE SETUP */
        String kalba = shared.getString("kalba", "lt");
        Locale locale = new Locale(kalba);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The stored language is applied again after any configuration change, so the system
        // locale does not replace the app's choice.
        super.onConfigurationChanged(newConfig);
        SetLoc();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // shared is set first because SetLoc and both listeners read it.
        shared = getSharedPreferences("TALLATIX",Context.MODE_PRIVATE);
        SetLoc();
        // Calling setContentView on every start replaces the old views, so the table is empty
        // before NotifTable fills it again.
        setContentView(R.layout.notification_table);
        BottomActionBar bar = new BottomActionBar(this);
        bar.SetupBottomBar();
        // The counters are reset before each rebuild, so repeated onStart calls (including those
        // from DeleteNotif) do not add to the previous totals.
        rejFotos = 0;
        giftCount = 0;
        voteCount = 0;
        uzklausa = new Requests(this);
        table = (TableLayout) findViewById(R.id.notif_table);
        db = new DBClass(this);
        // Runs only after table, db and uzklausa are assigned, because the background pass reads
        // db and onProgressUpdate writes into table.
        new NotifTable().execute();
        Button deleteall = (Button) findViewById(R.id.notif_delete_all);
        deleteall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("REMOVE", "click");
                // An empty id and an empty type skip the per-item deletes, and the null Intent
                // makes DeleteNotif refresh this screen with onStart when it finishes.
                new DeleteNotif(null,"","",true).execute();
            }
        });
    }

    /**
     * Set on each row's wrapper. The type comes from the close icon inside the tapped row, where
     * the NotifTable builders stored it under R.id.eventtype. Each builder stores a single type,
     * so at most one branch runs. Summary rows backed by preference counters clear their key and
     * start the target at once. Event rows go through DeleteNotif, so the target opens only after
     * the deletion completes.
     */
    private View.OnClickListener ItemListener = new View.OnClickListener() {
        public void onClick(View v) {
            String itemTag = v.findViewById(R.id.notif_close_item).getTag(R.id.eventtype).toString();
            SharedPreferences.Editor ed = shared.edit();
            if (itemTag.equals("netoliese")) {
                // Removing the counter key keeps the nearby-people row from appearing on the next
                // rebuild.
                ed.remove("netoliese");
                ed.commit();
                Intent chat = new Intent(NotificationTable.this, GeoMain.class);
                startActivity(chat);
            }
            if (itemTag.equals("unread_chat")) {
                Intent chat = new Intent(NotificationTable.this, GeoMain.class);
                chat.putExtra("view", 2);
                startActivity(chat);
            }
            if (itemTag.equals("vote")) {
                // The Intent is null, so AccActivity starts at once in parallel with the deletion,
                // and when the deletion completes DeleteNotif calls onStart to rebuild this list.
                new DeleteNotif(null,"","vote",false).execute();
                Intent anketa = new Intent(NotificationTable.this, AccActivity.class);
                anketa.putExtra("id", shared.getString("id", ""));
                startActivity(anketa);
            }
            if (itemTag.equals("gifts")) {
                Intent dovanos = new Intent(NotificationTable.this, Dovaneles.class);
                dovanos.putExtra("ID", shared.getString("id", ""));
                new DeleteNotif(dovanos,"","gifts",false).execute();
            }
            if (itemTag.equals("new_mails")) {
                ed.remove("new_mails");
                ed.commit();
                Intent pastas = new Intent(NotificationTable.this, Pastas.class);
                pastas.putExtra("ID", shared.getString("id", ""));
                startActivity(pastas);
            }
            if (itemTag.equals("comment")) {
                ed.remove("comment");
                ed.commit();
                Intent profKomentarai = new Intent(NotificationTable.this, Komentarai.class);
                profKomentarai.putExtra("ID", shared.getString("id", ""));
                startActivity(profKomentarai);
            }
            if(itemTag.equals("rem_friend")){
                Intent rem = new Intent(NotificationTable.this,AccActivity.class);
                // The profile to open comes from the user-id tag, which RemovedFriend copied from
                // cursor column 2. The event-id tag selects the single notification to delete.
                rem.putExtra("id",v.findViewById(R.id.notif_close_item).getTag(R.id.userID).toString());
                new DeleteNotif(rem,v.findViewById(R.id.notif_close_item).getTag(R.id.eventid).toString(),"",false).execute();
            }
            if(itemTag.equals("rej_finvite")){
                Intent rej = new Intent(NotificationTable.this,AccActivity.class);
                rej.putExtra("id",v.findViewById(R.id.notif_close_item).getTag(R.id.userID).toString());
                new DeleteNotif(rej,v.findViewById(R.id.notif_close_item).getTag(R.id.eventid).toString(),"",false).execute();
            }
            if(itemTag.equals("cmf_finvite")){
                Intent cfinv = new Intent(NotificationTable.this,Draugai.class);
                cfinv.putExtra("id",shared.getString("id", ""));
                new DeleteNotif(cfinv,v.findViewById(R.id.notif_close_item).getTag(R.id.eventid).toString(),"",false).execute();
            }
            if(itemTag.equals("rej_foto")){
                Intent rejfoto = new Intent(NotificationTable.this,ProfileFotoControls.class);
                rejfoto.putExtra("id",shared.getString("id", ""));
                rejfoto.putExtra("dir", 1);
                new DeleteNotif(rejfoto,"","rej_foto",false).execute();
            }
            if(itemTag.equals("finvite")){
                Intent finv = new Intent(NotificationTable.this,Draugai.class);
                finv.putExtra("id",shared.getString("id", ""));
                finv.putExtra("option","&invites");
                // These rows are removed directly on the UI thread with no server request. The
                // "finvite" preference counter that produced this summary row is left unchanged.
                String sql = "DELETE FROM _notifications WHERE type='finvite'";
                db.SqlUzklausa(sql);
                NotificationTable.this.startActivity(finv);
            }
            if(itemTag.equals("comment_album")){
                Intent aComment = new Intent(NotificationTable.this,AlbumoNuotraukuPerziura.class);
                //open selected image
                String fID = v.findViewById(R.id.notif_close_item).getTag(R.id.fotoId).toString();
                String pMd = "";
                // A photo id shorter than three characters is treated as a profile photo number.
                // Its md value is fetched with GetProfileMD and the "profilis" flag is set. For
                // example, "2" calls GetProfileMD(2), while "48213" takes md from the fotomd tag.
                // A short id must be numeric, or parseInt throws NumberFormatException.
                if(fID.length() < 3){
                    pMd = uzklausa.GetProfileMD(Integer.parseInt(fID));
                    aComment.putExtra("profilis", true);
                }
                else pMd = v.findViewById(R.id.notif_close_item).getTag(R.id.fotomd).toString();
                // Builds a one-element JSON array by string concatenation, with cc fixed to "1"
                // and an empty desc, so the viewer receives the same list shape it gets for an
                // album.
                String fotoArray = "[{\"id\":\"" + fID + "\",\"md\":\"" + pMd + "\",\"cc\":\"1\",\"desc\":\"\"}]";
                aComment.putExtra("id", shared.getString("id", ""));
                aComment.putExtra("foto", fotoArray);
                aComment.putExtra("selected", fID);
                aComment.putExtra("notification",true);
                new DeleteNotif(aComment,v.findViewById(R.id.notif_close_item).getTag(R.id.eventid).toString(),"",false).execute();
            }
        }
    };
    /**
     * Set on the close icon itself, so the tags are read from v directly. Only "vote" and
     * "comment_album" do any work; the other branches are empty. Icons set to INVISIBLE receive no
     * touches, so most rows cannot be dismissed this way.
     */
    private View.OnClickListener CloseItemListener = new View.OnClickListener() {
        public void onClick(View v) {
            String itemTag = v.getTag(R.id.eventtype).toString();
            if (itemTag.equals("vote")) {
                new DeleteNotif(null,"","vote",false).execute();
            }
            if (itemTag.equals("gifts")) {

            }
            if (itemTag.equals("new_mails")) {

            }
            if (itemTag.equals("comment")) {

            }
            if(itemTag.equals("comment_album")){
                new DeleteNotif(null,v.getTag(R.id.eventid).toString(),"",false).execute();
            }
        }
    };

    /**
     * Row views are inflated on the background thread and handed one at a time through
     * publishProgress. onProgressUpdate adds them on the UI thread, because the table may only be
     * changed there.
     */
    private class NotifTable extends AsyncTask<Void, View, Void> {
        /**
         * Created when the task is constructed, which happens on the UI thread in onStart.
         */
        ProgressDialog pd = new ProgressDialog(NotificationTable.this);

        protected void onPreExecute() {
            shared = getSharedPreferences("TALLATIX",Context.MODE_PRIVATE);
            super.onPreExecute();
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(getString(R.string.pleaseWait));
            pd.show();

        }

        /**
         * The branches use these cursor columns: 1 is the event type, 2 a user id, 3 the text
         * placed before each message, 4 the event id, 5 a photo id and 6 a photo md value.
         */
        protected Void doInBackground(Void... unused) {
            Cursor c = db.GetNotifications();
            c.moveToFirst();
            // With an empty cursor, moveToFirst leaves it after the last row, so the loop body
            // never runs.
            while (!c.isAfterLast() && c.getCount() > 0) {
                String tmp = "";
                for (int i = 0; i < c.getColumnCount(); i++)
                    tmp = tmp + " " + c.getString(i);
                // The rem_friend, rej_finvite, comment_album and cmf_finvite types each add their
                // own row. The vote and gifts types only increase a counter, and the rej_foto type
                // adds a row only the first time it appears.
                if(c.getString(1).equals("rem_friend")){
                   RemovedFriend(c);
                }
                if(c.getString(1).equals("rej_finvite")){
                    RejectedInvite(c);
                }
                if(c.getString(1).equals("comment_album")){
                    CommentedAlbum(c);
                }
                if(c.getString(1).equals("cmf_finvite")){
                    confInvite = confInvite + c.getString(3) + " ";
                    ConfirmedInvite(c);
                }
                if(c.getString(1).equals("rej_foto") && rejFotos == 0){
                    rejFotos++;
                    RejectedPhotos();
                }
                if(c.getString(1).equals("vote")){
                    voteCount++;
                }
                if(c.getString(1).equals("gifts")){
                    giftCount++;
                }

                c.moveToNext();
            }
            c.close();
            // After the cursor is closed, summary rows are appended in a fixed order: nearby
            // people, votes, gifts, friend invites, mails, profile comments, unread chats. They
            // therefore appear below the per-event rows.
            if (shared.getInt("netoliese", 0) > 0) NearbyPeople();
            if (voteCount > 0) NewVotes();
            if (giftCount > 0) NewGifts();
            if (shared.getInt("finvite", 0) > 0) NewFriendInvites();
            if (shared.getInt("new_mails", 0) > 0) NewMails();
            if (shared.getInt("comment", 0) > 0) NewProfileComment();
            if (db.CountUnreadChats() > 0) UnreadChats();

            return null;
        }

        /**
         * The close icon is hidden and carries only the type tag, so the row can only be opened,
         * which clears the counter.
         */
        private void NearbyPeople() {
            String s = getString(R.string.new_people_nearby);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(s);
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setTag(R.id.eventtype, "netoliese");
            close.setVisibility(View.INVISIBLE);
            RelativeLayout wrap = (RelativeLayout) v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }

        /**
         * All cursor fields are copied onto the close icon as tags, because ItemListener reads the
         * user id and event id from there when the row is tapped.
         */
        private void RemovedFriend(Cursor c){
            String s = c.getString(3) + getString(R.string.remFriends);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(s);
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setTag(R.id.eventid,c.getString(4));
            close.setTag(R.id.eventtype,c.getString(1));
            close.setTag(R.id.fotomd,c.getString(6));
            close.setTag(R.id.fotoId,c.getString(5));
            close.setTag(R.id.userID,c.getString(2));
            close.setOnClickListener(CloseItemListener);
            RelativeLayout wrap = (RelativeLayout)v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }

        /**
         * The invite is deleted by event id when the row is tapped, and then the friends screen
         * opens.
         */
        private void ConfirmedInvite(Cursor c){
            String s = c.getString(3) + getString(R.string.confirmFinvite);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(s);
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setVisibility(View.INVISIBLE);
            close.setTag(R.id.eventid,c.getString(4));
            close.setTag(R.id.eventtype,c.getString(1));
            close.setTag(R.id.fotomd,c.getString(6));
            close.setTag(R.id.fotoId,c.getString(5));
            close.setTag(R.id.userID,c.getString(2));
            RelativeLayout wrap = (RelativeLayout)v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }
        /**
         * Empty tags are set for every key, so no tag read by ItemListener on this row is missing.
         */
        private void UnreadChats(){
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(getString(R.string.have_unread_chats));
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setTag(R.id.eventid,"");
            close.setTag(R.id.eventtype,"unread_chat");
            close.setTag(R.id.fotomd,"");
            close.setTag(R.id.fotoId,"");
            close.setTag(R.id.userID,"");
            close.setVisibility(View.INVISIBLE);
            RelativeLayout wrap = (RelativeLayout)v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }
        /**
         * Built the same way as RemovedFriend, but with a hidden close icon, so the only action is
         * to open the user's profile and delete the event.
         */
        private void RejectedInvite(Cursor c){
            String s = c.getString(3) + getString(R.string.rejFinvite);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(s);
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setVisibility(View.INVISIBLE);
            close.setTag(R.id.eventid,c.getString(4));
            close.setTag(R.id.eventtype,c.getString(1));
            close.setTag(R.id.fotomd,c.getString(6));
            close.setTag(R.id.fotoId,c.getString(5));
            close.setTag(R.id.userID,c.getString(2));
            RelativeLayout wrap = (RelativeLayout)v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }
        /**
         * The plain tag and the tags on the wrapper and text are separate from the keyed tags.
         * ItemListener and CloseItemListener read only the keyed tags on the close icon: type,
         * event id, photo id and md.
         */
        private void CommentedAlbum(Cursor c){
            String s = c.getString(3) + getString(R.string.albumCommented);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(s);
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setTag("comment_album");
            close.setVisibility(View.INVISIBLE);
            close.setTag(R.id.eventid,c.getString(4));
            close.setTag(R.id.eventtype,c.getString(1));
            close.setTag(R.id.fotomd,c.getString(6));
            close.setTag(R.id.fotoId,c.getString(5));
            close.setOnClickListener(CloseItemListener);
            RelativeLayout wrap = (RelativeLayout)v.findViewById(R.id.notification_wraper);
            wrap.setTag(c.getString(5));
            wrap.setOnClickListener(ItemListener);
            tv.setTag(c.getString(4));
            this.publishProgress(v);
        }

        private void RejectedPhotos(){
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(getString(R.string.rejFotos));
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setVisibility(View.INVISIBLE);
            close.setTag(R.id.eventtype,"rej_foto");
            RelativeLayout wrap = (RelativeLayout)v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }

        /**
         * The singular suffix is chosen when the count ends in 1. For example, 1, 11 and 21 get
         * votesSingle, while 2 or 12 get votesPlural.
         */
        private void NewVotes() {
            String s = getString(R.string.newVotesBegin) + voteCount;
            if (voteCount % 10 == 1) s = s + getString(R.string.votesSingle);
            else s = s + getString(R.string.votesPlural);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(s);
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setTag(R.id.eventtype, "vote");
            close.setOnClickListener(CloseItemListener);
            RelativeLayout wrap = (RelativeLayout) v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }

        private void NewGifts() {
            // Uses the same opening string as NewVotes and the same rule on the last digit to
            // choose the suffix.
            String s = getString(R.string.newVotesBegin) + giftCount;
            if (giftCount % 10 == 1) s = s + getString(R.string.giftsSingle);
            else s = s + getString(R.string.giftsPlural);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(s);
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setVisibility(View.INVISIBLE);
            close.setTag(R.id.eventtype, "gifts");
            RelativeLayout wrap = (RelativeLayout) v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }

        private void NewFriendInvites() {
            // The count comes from the "finvite" preference, not from the database, and the same
            // rule on the last digit picks the suffix.
            String s = getString(R.string.newVotesBegin) + shared.getInt("finvite", 0);
            if (shared.getInt("finvite", 0) % 10 == 1)
                s = s + getString(R.string.finviteSingle);
            else s = s + getString(R.string.finvitePlural);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(s);
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setTag(R.id.eventtype, "finvite");
            close.setOnClickListener(CloseItemListener);
            close.setVisibility(View.INVISIBLE);
            RelativeLayout wrap = (RelativeLayout) v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }

        private void NewMails() {
            String s = getString(R.string.newMails);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(s);
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setVisibility(View.INVISIBLE);
            close.setTag(R.id.eventtype, "new_mails");
            RelativeLayout wrap = (RelativeLayout) v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }

        private void NewProfileComment() {
            // The count comes from the "comment" preference and follows the "you_have" text and a
            // space, so 3 produces that text, " 3" and the plural suffix.
            String s = getString(R.string.you_have) + " " + shared.getInt("comment", 0);
            if (shared.getInt("comment", 0) % 10 == 1)
                s = s + getString(R.string.newPrCommentSingle);
            else s = s + getString(R.string.newPrCommentPlural);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.notification_table_item, null);
            TextView tv = (TextView) v.findViewById(R.id.notif_event_text);
            tv.setText(s);
            ImageView close = (ImageView) v.findViewById(R.id.notif_close_item);
            close.setTag(R.id.eventtype, "comment");
            close.setOnClickListener(CloseItemListener);
            close.setVisibility(View.INVISIBLE);
            RelativeLayout wrap = (RelativeLayout) v.findViewById(R.id.notification_wraper);
            wrap.setOnClickListener(ItemListener);
            this.publishProgress(v);
        }
        protected void onProgressUpdate(View... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call passes exactly one view, so only the first element is
            // used.
            table.addView(values[0]);
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pd.dismiss();
            // The table counts as empty when it holds exactly two children, which means no
            // notification rows were added in this pass. In that case the separator and the
            // delete-all button are hidden and the empty message is shown.
            if(table.getChildCount() == 2){
                LinearLayout sep = (LinearLayout)findViewById(R.id.notif_separator);
                sep.setVisibility(View.INVISIBLE);
                Button del = (Button)findViewById(R.id.notif_delete_all);
                del.setVisibility(View.INVISIBLE);

                TextView noEvents = (TextView)findViewById(R.id.empty_msg);
                noEvents.setText(getString(R.string.no_new_events));
                noEvents.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Up to three kinds of deletion run in one background pass, chosen by the arguments: by event
     * id, by event type, and all events. Afterwards the task either starts the given Intent or
     * rebuilds this screen.
     */
    public class DeleteNotif extends AsyncTask<Void,Void,Void>{
        ProgressDialog pd = new ProgressDialog(NotificationTable.this);
        Intent launchActivity;
        String eventId;
        String eventType;
        boolean allEvents;
        public DeleteNotif(Intent activityToLaunch, String evID, String evType, boolean all){
            launchActivity = activityToLaunch;
            eventId = evID;
            eventType = evType;
            allEvents = all;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage(getString(R.string.pleaseWait));
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The checks require a length above one, so an empty string skips its delete. A
            // one-character id or type, such as "7", is skipped as well.
            if(eventId.length() > 1) DeleteNotifByID(eventId);
            if(eventType.length() > 1) DeleteNotifByType(eventType);
            if(allEvents) DeleteAll();
            return null;
        }

        /**
         * The preference counters are cleared and chats marked read inside a try that ignores any
         * exception. The local rows are then deleted and the server is sent w=notifi with ra=true.
         */
        private void DeleteAll(){
            String linkas = "https://api.site.example/anketa_c.php";
            List<NameValuePair> byTYPE = new ArrayList<NameValuePair>();
            byTYPE.add(new BasicNameValuePair("w", "notifi"));
            byTYPE.add(new BasicNameValuePair("ra", "true"));
            try{
                SharedPreferences.Editor edit = shared.edit();
                edit.remove("netoliese");
                edit.remove("finvite");
                edit.remove("new_mails");
                edit.remove("comment");
                edit.commit();
                db.MarkAllChatsRead();
            }
            catch(Exception e){}
                db.DeleteAllNotif();
                Log.d("remove all",uzklausa.PostUzklausa(byTYPE, linkas).toString());
        }
        /**
         * The local rows of this type are removed first, and then the server is sent w=notifi with
         * t set to the type.
         */
        private void DeleteNotifByType(String type){
            String linkas = "https://api.site.example/anketa_c.php";
            List<NameValuePair> byTYPE = new ArrayList<NameValuePair>();
            byTYPE.add(new BasicNameValuePair("w", "notifi"));
            byTYPE.add(new BasicNameValuePair("t", type));
            db.DeleteNotifTYPE(type);
            Log.d("bytype",uzklausa.PostUzklausa(byTYPE, linkas).toString());
        }
        /**
         * Deletes one local row by id, then sends w=notifi with ni set to the id. The response is
         * not used.
         */
        private void DeleteNotifByID(String itemID){
            String linkas = "https://api.site.example/anketa_c.php";
            List<NameValuePair> byID = new ArrayList<NameValuePair>();
            byID.add(new BasicNameValuePair("w", "notifi"));
            byID.add(new BasicNameValuePair("ni", itemID));
            db.DeleteNotifID(itemID);
            uzklausa.PostUzklausa(byID, linkas);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When there is no Intent, onStart runs again on this activity. It resets the layout
            // and counters and starts a new NotifTable, so the list shows the state after the
            // deletion.
            pd.dismiss();
            if(launchActivity != null){
                startActivity(launchActivity);
            }
            else onStart();
        }
    }

}
