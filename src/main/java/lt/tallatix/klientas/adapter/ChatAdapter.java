/*
 * Binds a list of Msg objects to chat rows and pages more history in when the user scrolls to the
 * end. Each non-null entry becomes one of two cards, chosen by whether its sender equals the
 * session id. The card shows the HTML message text and its attachment as a thumbnail, a full image
 * or a file name. Each null entry becomes an ad slot: a WebView loaded with fixed HTML. Binding
 * the last row calls appendPage, which requests the next page through APIService, appends it to
 * the same list and updates the lt_2 cursor and the noMore flag. Callers use hasAtt, isLoadAtt and
 * loadAtt to switch an image attachment from thumbnail to full size.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.history.History;
import lt.tallatix.klientas.pojo.history.Mlist;
import lt.tallatix.klientas.pojo.mailDetail.Msg;
import lt.tallatix.klientas.tools.Session;
import lt.tallatix.klientas.tools.URLImageParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {

    /**
     * Backing list; a null element marks an ad slot rather than a message. The constructor keeps
     * the caller's list reference, not a copy, so messages appended by appendPage land in that
     * same list object.
     */
    private List<Msg> comments;
    Context context;
    /**
     * Its id decides which card a message uses, and its cookie is sent with each history request.
     */
    private Session session;
    private APIService apiService;
    /**
     * Cursor passed to each history request; after every successful page it is replaced with the
     * response's getLmT value, so the next request continues from there.
     */
    private String lt_2;
    /**
     * Converted with Integer.valueOf on every page request, so it must be a decimal integer string
     * or the request call throws NumberFormatException before anything is enqueued.
     */
    String id;
    /**
     * 0 allows binding the last row to fetch another page; any other value stops paging until a
     * response sets it back. Starts as the constructor argument and is then overwritten by
     * getNomore.
     */
    private int noMore;
    /**
     * Set before a request is enqueued and cleared in both callbacks, so rebinding the last row
     * while a page is in flight does not send a duplicate request.
     */
    private boolean loading;


    /**
     * One holder type serves every row: it carries both card variants, their image and name views,
     * and the WebView, and binding decides which of them are visible.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text, text2;
        CardView comment, comment2;
        ImageView attachment, attachment2, attachment_xl, attachment2_xl;
        TextView attachment_name, attachment2_name;
        LinearLayout layout;
        WebView webView;

        /**
         * Looks up every view once from the inflated item_chat layout, so binding only changes
         * visibility and content.
         */
        MyViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
            text2 = (TextView) view.findViewById(R.id.text2);
            comment = (CardView) view.findViewById(R.id.comment);
            comment2 = (CardView) view.findViewById(R.id.comment2);
            attachment = (ImageView) view.findViewById(R.id.attachment);
            attachment2 = (ImageView) view.findViewById(R.id.attachment2);
            attachment_xl = (ImageView) view.findViewById(R.id.attachment_xl);
            attachment2_xl = (ImageView) view.findViewById(R.id.attachment2_xl);
            attachment_name = (TextView) view.findViewById(R.id.attachment_name);
            attachment2_name = (TextView) view.findViewById(R.id.attachment2_name);
            webView = (WebView) view.findViewById(R.id.webview);

        }
    }


    /**
     * Only stores its arguments; no request is sent until the last row is bound with noMore equal
     * to 0.
     */
    public ChatAdapter(Context context, List<Msg> comments, Session session, String id, APIService apiService, String lt_2, int noMore) {
        this.comments = comments;
        this.context = context;
        this.session = session;
        this.lt_2 = lt_2;
        this.apiService = apiService;
        this.id = id;
        this.noMore = noMore;
    }

    /**
     * There is a single view type, so every row, message or ad slot, inflates the same layout;
     * attachToRoot is false because RecyclerView attaches the view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Picks the row's content from the list element, then checks whether this is the last row and
     * more history should be fetched.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        if (comments.get(position) != null) {
            // Holders are recycled, so every optional view is hidden first; without this a holder
            // that last showed an image or the ad WebView would keep it visible under a different
            // message.
            holder.webView.setVisibility(View.GONE);
            holder.attachment.setVisibility(View.GONE);
            holder.attachment2.setVisibility(View.GONE);
            holder.attachment2_xl.setVisibility(View.GONE);
            holder.attachment_xl.setVisibility(View.GONE);
            holder.attachment2_name.setVisibility(View.GONE);
            holder.attachment_name.setVisibility(View.GONE);
            // A message whose sender equals the session id uses the first card set (text,
            // attachment, attachment_xl, attachment_name); any other sender uses the second set.
            if (comments.get(position).getFrom().equals(session.getId())) {
                holder.comment.setVisibility(View.VISIBLE);
                holder.comment2.setVisibility(View.GONE);
                // The image getter is tied to this TextView so images referenced inside the
                // message HTML are loaded for this view; no tag handler is passed.
                URLImageParser p = new URLImageParser(holder.text, context);
                Spanned htmlSpan = Html.fromHtml(comments.get(position).getMsg(), p, null);
                holder.text.setText(htmlSpan);
                // Attachment views are only shown when the name is non-null and non-empty;
                // otherwise the card shows text alone.
                if (comments.get(position).getAttName() != null) {
                    if (comments.get(position).getAttName().length() > 0) {
                        // Extension test is a substring match anywhere in the name, so "photo.png"
                        // and "a.jpg.zip" both take the image path, while "report.pdf" shows its
                        // file name.
                        if (comments.get(position).getAttName().contains(".jpg") ||
                                comments.get(position).getAttName().contains(".png") ||
                                comments.get(position).getAttName().contains(".gif")) {
                            // The message's load flag selects the source: set means full image
                            // from d.php into the large view, unset means thumb.php into the small
                            // view. Each branch hides the other view, since a recycled holder may
                            // have shown either.
                            if (comments.get(position).isLoadAtt()) {
                                holder.attachment_xl.setVisibility(View.VISIBLE);
                                holder.attachment.setVisibility(View.GONE);
                                // The image request carries the session cookie and user agent as
                                // headers, so the download endpoint sees the same session as the
                                // API calls. A fresh Session is built from the context for each
                                // header.
                                GlideUrl glideUrl = new GlideUrl("https://d.app.example/d.php?id=" + comments.get(position).getAtt(),
                                        new LazyHeaders.Builder().addHeader("Cookie", new Session(context).getCookie())
                                                .addHeader("User-Agent", new Session(context).getAgent())
                                                .build());
                                // Glide loads asynchronously into the view; fitCenter scales the
                                // image to fit inside the view bounds while keeping its aspect
                                // ratio.
                                Glide.with(context)
                                        .load(glideUrl)
                                        .fitCenter()
                                        .into(holder.attachment_xl);

                            } else {
                                holder.attachment.setVisibility(View.VISIBLE);
                                holder.attachment_xl.setVisibility(View.GONE);
                                GlideUrl glideUrl = new GlideUrl("https://d.app.example/thumb.php?id=" + comments.get(position).getAtt(),
                                        new LazyHeaders.Builder().addHeader("Cookie", new Session(context).getCookie())
                                                .addHeader("User-Agent", new Session(context).getAgent())
                                                .build());
                                Glide.with(context)
                                        .load(glideUrl)
                                        .fitCenter()
                                        .into(holder.attachment);

                            }
                        } else {
                            // Non-image attachments are not downloaded here; only their name is
                            // shown in the label.
                            holder.attachment_name.setVisibility(View.VISIBLE);
                            holder.attachment_name.setText(comments.get(position).getAttName());
                        }

                    }
                }
            } else {
                // Messages from anyone else mirror the branch above using the second card and its
                // views, with the same extension test and thumbnail/full-size choice.
                holder.comment2.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.GONE);
                // Same HTML rendering as the first card, but images are tied to text2.
                URLImageParser p = new URLImageParser(holder.text2, context);
                Spanned htmlSpan = Html.fromHtml(comments.get(position).getMsg(), p, null);
                holder.text2.setText(htmlSpan);
                if (comments.get(position).getAttName() != null) {
                    if (comments.get(position).getAttName().contains(".jpg") ||
                            comments.get(position).getAttName().contains(".png") ||
                            comments.get(position).getAttName().contains(".gif")) {
                        // Same choice as the first card: full image from d.php when the flag is
                        // set, thumbnail from thumb.php otherwise.
                        if (comments.get(position).isLoadAtt()) {
                            holder.attachment2_xl.setVisibility(View.VISIBLE);
                            holder.attachment2.setVisibility(View.GONE);
                            GlideUrl glideUrl = new GlideUrl("https://d.app.example/d.php?id=" + comments.get(position).getAtt(),
                                    new LazyHeaders.Builder().addHeader("Cookie", new Session(context).getCookie())
                                            .addHeader("User-Agent", new Session(context).getAgent())
                                            .build());
                            Glide.with(context)
                                    .load(glideUrl)
                                    .fitCenter()
                                    .into(holder.attachment2_xl);

                        } else {
                            holder.attachment2.setVisibility(View.VISIBLE);
                            holder.attachment2_xl.setVisibility(View.GONE);
                            GlideUrl glideUrl = new GlideUrl("https://d.app.example/thumb.php?id=" + comments.get(position).getAtt(),
                                    new LazyHeaders.Builder().addHeader("Cookie", new Session(context).getCookie())
                                            .addHeader("User-Agent", new Session(context).getAgent())
                                            .build());
                            Glide.with(context)
                                    .load(glideUrl)
                                    .fitCenter()
                                    .into(holder.attachment2);

                        }
                    } else {
                        // For any non-image name, the name is shown as text in the second card's
                        // label.
                        holder.attachment2_name.setVisibility(View.VISIBLE);
                        holder.attachment2_name.setText(comments.get(position).getAttName());
                    }

                }
            }
        } else {
            // Null entry: ad slot. Cookies, including third-party cookies for this WebView, are
            // accepted because the embedded page loads frames and scripts from other hosts.
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(holder.webView, true);
            // Both message cards are hidden so only the WebView occupies the row.
            holder.comment.setVisibility(View.GONE);
            holder.comment2.setVisibility(View.GONE);
            holder.webView.setVisibility(View.VISIBLE);
            holder.webView.setWebViewClient(new WebViewController());
            // The app cache limit is 1024 * 1024 * 10 = 10,485,760 bytes.
            holder.webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
            // Starts cookie syncing so cookies set by the ad page are persisted.
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            // JavaScript must be on; the markup loaded below is almost entirely script and renders
            // nothing without it.
            holder.webView.getSettings().setJavaScriptEnabled(true);
            // The same fixed HTML is loaded for every ad row. The base URL gives the page an https
            // origin instead of an empty one, and the history URL is null.
            holder.webView.loadDataWithBaseURL("https://app.example/", "<iframe id=\"stpd_300x250_android\" FRAMEBORDER=\"0\" SCROLLING=\"no\" MARGINHEIGHT=\"0\" MARGINWIDTH=\"0\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\"\n" +
                    "        ALLOWTRANSPARENCY=\"true\" WIDTH=\"300\" HEIGHT=\"\" data-p1=\"function refreshAuction(){stpd.adserverRequestSent=!1,stpd.requestBids({bidsBackHandler:sendAdserverRequest})}function sendAdserverRequest(){if(!stpd.adserverRequestSent)if(stpd.adserverRequestSent=!0,usedfp)googletag.cmd.push(function(){stpd.que.push(function(){stpd.setTargetingForGPTAsync(),googletag.pubads().refresh()})});else{var e,t=stpd.getAdserverTargetingForAdUnitCode(divid);if(t&&t.hb_adid){var s=t.hb_size.split('x');e=createIframe(s[0],s[1]),stpd.renderAd(e,t.hb_adid),isNaN(width)&&(window.frameElement.style.width=s[0]+'px'),isNaN(height)&&(window.frameElement.style.height=s[1]+'px'),stpdLog()}else e=createIframe(isNaN(pwidth)?wt:pwidth,isNaN(pheight)?ht:pheight),window.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',window.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',stpdPassback(e),stpdLog('p')}}function stpdLog(e){if(stpddb){var t=stpd._winningBids.length>0?stpd._winningBids[0].bidder:'google';'p'==e&&(t='passback');var s=''==adslotpath?divid:adslotpath,a=stpd.getBidResponses(),i=[];for(var d in a)if(a.hasOwnProperty(d)){console.log('AdSlot: '+s+'; Winner: '+t);for(var n=a[d].bids,r=0;r<n.length;r++){var E=n[r];i.push({bidder:E.bidder,time:E.timeToRespond,cpm:E.cpm,msg:E.statusMessage})}}if(i.length)if(console.table)console.table(i);else for(var A=0;A<i.length;A++)console.log(i[A]);else console.warn('NO prebid responses')}}!function(e,t,s,a,i,d,n){e.GoogleAnalyticsObject=i,e[i]=e[i]||function(){(e[i].q=e[i].q||[]).push(arguments)},e[i].l=1*new Date,d=t.createElement(s),n=t.getElementsByTagName(s)[0],d.async=1,d.src='https://www.google-analytics.com/analytics.js',n.parentNode.insertBefore(d,n)}(window,document,'script',0,'ga'),ga('create','GA_TRACKING_ID','auto');var adslotpath='/DFP_NETWORK_ID/app.example_300x250_mobile_android',width=parseInt('300'),height=parseInt(''),pwidth=parseInt(''),pheight=parseInt(''),sizes=JSON.parse('[[300,250],[250,250],[200,200],[300,100],[300,50]]'),sizesAdX='',usedfp=parseInt('1'),currencyAdjustment=parseFloat('0.85'),buckets=[[parseFloat('4'),parseFloat('0.01')],[parseFloat('5'),parseFloat('0.1')],[parseFloat('20'),parseFloat('0.5')]],PREBID_TIMEOUT=parseInt('1000'),rubicon=[{bidder:'rubicon',params:{accountId:'RUBICON_ACCOUNT_ID',siteId:'RUBICON_SITE_ID',zoneId:'RUBICON_ZONE_ID'}},parseFloat('0.8'),parseInt('1')],adform=[{bidder:'adform',params:{mid:'ADFORM_MID'}},parseFloat('0.9'),parseInt('1')],appnexus=[{bidder:'appnexusAst',params:{placementId:'APPNEXUS_PLACEMENT_ID',allowSmallerSizes:!!parseInt('1')}},parseFloat('0.85')*currencyAdjustment,parseInt('1')],openx=[{bidder:'openx',params:{jstag_url:'',unit:''}},parseFloat('1'),parseInt('0')],pubmatic=[{bidder:'pubmatic',params:{publisherId:'PUBMATIC_PUBLISHER_ID',adSlot:''}},parseFloat('0.92')*currencyAdjustment,parseInt('0')],smartadserver=[{bidder:'smartadserver',params:{domain:'https://www3.smartadserver.com',siteId:'',pageId:'',formatId:''}},parseFloat('0.85'),parseInt('0')],criteo=[{bidder:'criteo',params:{zoneId:''}},parseFloat('1'),parseInt('0')],brealtime=[{bidder:'brealtime',params:{placementId:''}},parseFloat('0.8')*currencyAdjustment,parseInt('0')],sovrn=[{bidder:'sovrn',params:{tagid:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],admixer=[{bidder:'admixer',params:{zone:''}},parseFloat('0.85'),parseInt('0')],pulsepoint=[{bidder:'pulsepoint',params:{cf:'300X250',cp:'PULSEPOINT_CP',ct:'PULSEPOINT_CT'}},parseFloat('1')*currencyAdjustment,parseInt('1')],indexexchange=[{bidder:'indexExchange',params:{id:'app.example_300x250_mobile_android',siteID:'INDEXEXCHANGE_SITE_ID'}},parseFloat('1')*currencyAdjustment,parseInt('1')],improvedigital=[{bidder:'improvedigital',params:{placementId:'IMPROVEDIGITAL_PLACEMENT_ID'}},parseFloat('0.8')*currencyAdjustment,parseInt('1')],smartyads=[{bidder:'smartyads',params:{banner_id:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],adocean=[{bidder:'adocean',params:{slaveId:'',masterId:'',emiter:''}},parseFloat('1'),parseInt('0')],adUnits=[{code:divid,sizes:sizes,bids:[]}],stpddb=/^(.*;)?\\s*stpd_bids\\s*=/.test(document.cookie),pbr=!1,i,wt=sizes[0][0],ht=[0][1];for(i=1;i<sizes.length;++i)wt<sizes[i][0]&&(wt=sizes[i][0]),ht<sizes[i][1]&&(ht=sizes[i][1]);window.frameElement.style.width=isNaN(width)?wt:width+'px',window.frameElement.style.height=isNaN(height)?ht:height+'px';var createIframe=function(e,t){var s=document.createElement('iframe');return s.setAttribute('FRAMEBORDER','0'),s.setAttribute('SCROLLING','no'),s.setAttribute('MARGINHEIGHT','0'),s.setAttribute('MARGINWIDTH','0'),s.setAttribute('ALLOWTRANSPARENCY','true'),s.style.width=e+'px',s.style.height=t+'px',document.getElementById(divid).appendChild(s),s.contentWindow.document},stpdPassback=function(e){pbr=!0;var t=''==adslotpath?divid:adslotpath;''==pb?stpddb&&console.log('Passback not defined for Ad Slot: '+t):(stpddb&&console.log('Passback rendered for Ad Slot: '+t),usedfp&&(e.defaultView.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',e.defaultView.parent.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.parent.frameElement.style.height=isNaN(pheight)?ht:pheight+'px'),e.write(pb),e.close())};rubicon[2]&&adUnits[0].bids.push(rubicon[0]),adform[2]&&adUnits[0].bids.push(adform[0]),appnexus[2]&&adUnits[0].bids.push(appnexus[0]),openx[2]&&adUnits[0].bids.push(openx[0]),pubmatic[2]&&adUnits[0].bids.push(pubmatic[0]),smartadserver[2]&&adUnits[0].bids.push(smartadserver[0]),criteo[2]&&adUnits[0].bids.push(criteo[0]),brealtime[2]&&adUnits[0].bids.push(brealtime[0]),sovrn[2]&&adUnits[0].bids.push(sovrn[0]),admixer[2]&&adUnits[0].bids.push(admixer[0]),pulsepoint[2]&&adUnits[0].bids.push(pulsepoint[0]),indexexchange[2]&&adUnits[0].bids.push(indexexchange[0]),improvedigital[2]&&adUnits[0].bids.push(improvedigital[0]),smartyads[2]&&adUnits[0].bids.push(smartyads[0]),adocean[2]&&adUnits[0].bids.push(adocean[0]);var stpd=stpd||{};if(stpd.que=stpd.que||[],stpd.que.push(function(){stpd.enableAnalytics({provider:'ga',options:{global:'ga',enableDistribution:!1}})}),stpd.bidderSettings={standard:{alwaysUseBid:!1,adserverTargeting:[{key:'hb_bidder',val:function(e){return e.bidderCode}},{key:'hb_adid',val:function(e){return e.adId}},{key:'hb_pb',val:function(e){var t=e.cpm;return t<buckets[0][0]?(Math.floor(t/buckets[0][1])*buckets[0][1]).toFixed(2):t<buckets[1][0]?(Math.floor(t/buckets[1][1])*buckets[1][1]).toFixed(2):t<buckets[2][0]?(Math.floor(t/buckets[2][1])*buckets[2][1]).toFixed(2):buckets[2][0].toFixed(2)}},{key:'hb_size',val:function(e){return e.size}}]},rubicon:{bidCpmAdjustment:function(e){return e*rubicon[1]}},adform:{bidCpmAdjustment:function(e){return e*adform[1]}},appnexus:{bidCpmAdjustment:function(e){return e*appnexus[1]}},openx:{bidCpmAdjustment:function(e){return e*openx[1]}},pubmatic:{bidCpmAdjustment:function(e){return e*pubmatic[1]}},smartadserver:{bidCpmAdjustment:function(e){return e*smartadserver[1]}},criteo:{bidCpmAdjustment:function(e){return e*criteo[1]}},brealtime:{bidCpmAdjustment:function(e){return e*brealtime[1]}},sovrn:{bidCpmAdjustment:function(e){return e*sovrn[1]}},admixer:{bidCpmAdjustment:function(e){return e*admixer[1]}},pulsepoint:{bidCpmAdjustment:function(e){return e*pulsepoint[1]}},indexexchange:{bidCpmAdjustment:function(e){return e*indexexchange[1]}},improvedigital:{bidCpmAdjustment:function(e){return e*improvedigital[1]}},smartyads:{bidCpmAdjustment:function(e){return e*smartyads[1]}},adocean:{bidCpmAdjustment:function(e){return e*adocean[1]}}},usedfp){var googletag=googletag||{};googletag.cmd=googletag.cmd||[],googletag.cmd.push(function(){var e='m.app.example';googletag.pubads().set('page_url',e),googletag.pubads().disableInitialLoad()})}stpd.que.push(function(){stpd.addAdUnits(adUnits),stpd.requestBids({bidsBackHandler:sendAdserverRequest})}),setTimeout(function(){sendAdserverRequest()},PREBID_TIMEOUT),usedfp&&(!function(){var e=document.createElement('script');e.async=!0,e.type='text/javascript';var t='https:'==document.location.protocol;e.src=(t?'https:':'http:')+'//www.googletagservices.com/tag/js/gpt.js';var s=document.getElementsByTagName('script')[0];s.parentNode.insertBefore(e,s)}(),googletag.cmd.push(function(){var e=''==sizesAdX?sizes:JSON.parse('['+sizesAdX+']'),t=googletag.defineSlot(adslotpath,e,divid).addService(googletag.pubads());googletag.pubads().addEventListener('slotRenderEnded',function(e){e.slot===t&&(stpd._winningBids.length>0?(isNaN(width)&&(window.frameElement.style.width=stpd._winningBids[0].width+'px'),isNaN(height)&&(window.frameElement.style.height=stpd._winningBids[0].height+'px')):pbr||(isNaN(width)&&(window.frameElement.style.width=e.size[0]+'px'),isNaN(height)&&(window.frameElement.style.height=e.size[1]+'px')),stpdLog())}),googletag.pubads().enableSingleRequest(),googletag.enableServices()}));\"></iframe>\n" +
                            "<script type=\"text/javascript\">window['pb_300x250_android']=\"\";setTimeout(function(){var a=document.getElementById(\"stpd_300x250_android\"),dk=parseInt('1'),dv=\"div-custom-ad-\"+(new Date).getTime()+\"-0\",c=\"googletag.cmd.push(function(){googletag.display('\"+dv+\"');});\";0==dk&&(c=''); var b=a.dataset.p1,d=\"<html><head><scr\"+\"ipt src='https://lv.adocean.pl/files/x/qbm/mjjghng/yemkfxnqwa/stpd171109.js'></scr\"+\"ipt><scr\"+\"ipt>var divid='\"+dv+\"',pb=window.parent['pb_300x250_android'];</scr\"+\"ipt><scr\"+\"ipt>\"+b+\"</scr\"+\"ipt></head><body style='text-align:center;height:100%;'><div style='position:relative;top:50%;-webkit-transform:translateY(-50%);-ms-transform:translateY(-50%);transform:translateY(-50%);' id='\"+dv+\"'><scr\"+\"ipt>\"+c+\"</scr\"+\"ipt></div></body></html>\",e=a.contentWindow.document;a.removeAttribute(\"data-p1\"),e.open(),e.write(d),e.close()},parseInt(\"0\"));</script>\n" +
                            "<!-- detect desktop/mob/tablet -->" +
                            "<script>var deviceDetector=function(){var b=navigator.userAgent.toLowerCase(),a=function(a){void 0!==a&&(b=a.toLowerCase());return/(ipad|tablet|(android(?!.*mobile))|(windows(?!.*phone)(.*touch))|kindle|playbook|silk|(puffin(?!.*(IP|AP|WP))))/.test(b)?\"tablet\":/(mobi|ipod|phone|blackberry|opera mini|fennec|minimo|symbian|psp|nintendo ds|archos|skyfire|puffin|blazer|bolt|gobrowser|iris|maemo|semc|teashark|uzard)/.test(b)?\"phone\":\"desktop\"};return{device:a(),detect:a,isMobile:\"desktop\"!=a()?!0:!1,userAgent:b}}();</script>" +
                            "<!-- parse useragent(browser/os name,version)-->" +
                            "<script type=\"text/javascript\" src=\"https://cdn.jsdelivr.net/npm/ua-parser-js@0.7.17/src/ua-parser.min.js\"></script>" +
                            "<script type=\"text/javascript\">var stpdw__300x250_android=document.querySelector(\"#stpd_300x250_android\").contentWindow;stpdw__300x250_android.googletag=stpdw__300x250_android.googletag||{};stpdw__300x250_android.googletag.cmd=stpdw__300x250_android.googletag.cmd||[];stpdw__300x250_android.googletag.cmd.push(function(){var google_time_start=new Date();stpdw__300x250_android.googletag.pubads().addEventListener('slotRenderEnded',function(event){var google_time_end=new Date();var google_time=google_time_end-google_time_start;if(stpdw__300x250_android.stpd._winningBids.length>0){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:0,msg:\"-\",winner:!1});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else if(!stpdw__300x250_android.pbr){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:biddings_results.winner_cpm,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else{var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google-passback\",time:google_time,cpm:0,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}})});function calculateSSPs__300x250_android(){var responses=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getBidResponses();var winners=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getAllWinningBids();var output=[];var ssp_cpms=[];var winner_cpm;Object.keys(responses).forEach(function(adUnitCode){var response=responses[adUnitCode];response.bids.forEach(function(bid){if(!!winners.find(function(winner){return winner.adId==bid.adId})){output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}else{ssp_cpms.push(bid.cpm);output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}})});winner_cpm=Math.max(...ssp_cpms)+0.01;return{output:output,winner_cpm:winner_cpm}}\n" +
                            "function calculateOtherUserData__300x250_android(output){var ad_placement_fullname=\"/DFP_NETWORK_ID/app.example_300x250_mobile_android\";var ad_placement=ad_placement_fullname.replace(\"/DFP_NETWORK_ID/\",\"\");var user_data=new Object();user_data.bids_data=JSON.stringify(output);var parser=new UAParser();var user_agent_results=parser.getResult();user_data.ad_placement=ad_placement;user_data.domain=window.location.hostname;user_data.page_url=window.location.href;user_data.protocol=window.location.protocol;user_data.device=deviceDetector.device;user_data.browser_name=user_agent_results.browser.name+' ('+user_agent_results.browser.version+')';user_data.os=user_agent_results.os.name+' ('+user_agent_results.os.version+')';return user_data}\n" +
                            "function sendDataToNode__300x250_android(user_data){var xhttp=new XMLHttpRequest();xhttp.onreadystatechange=function(){if(xhttp.readyState===4){if(xhttp.status===200){}else{console.log(\"Error: \",xhttp.statusText)}}};xhttp.open(\"POST\",\"https://node.setupad.com/node/node.php\",!0);xhttp.setRequestHeader(\"Content-type\",\"application/x-www-form-urlencoded\");xhttp.send(\"&user_data=\"+JSON.stringify(user_data))}</script>" +
                            "", "text/html; charset=utf-8", "UTF-8", null);
            // The Handler is created during binding on the main thread, so the delayed task runs
            // there after 5000 ms. It reads the inline height of the page's first iframe and only
            // logs it. The holder is captured, so if the row has been recycled by then, the script
            // runs against whatever that WebView now shows.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.webView.evaluateJavascript(
                            "(function() { return document.getElementsByTagName('iframe')[0].style.height; })();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Log.e("LogName--------------", s);
                                }
                            });
                }
            }, 5000);
        }
        // Binding the last row is the trigger for the next page. noMore == 0 means the server
        // reported more history, unless a page is still on its way. The row counts whether it is a
        // message or an ad slot.
        if (position == comments.size() - 1 && noMore == 0 && !loading) {
            // Called at most once per pass because appendPage sets loading before returning.
            appendPage();
        }

    }

    /**
     * Requests the next history page for this id and lt_2 cursor on a background thread via
     * Retrofit's enqueue; the callbacks run later. Only a successful HTTP response with a body,
     * getError() == 0 and getLoginned() true changes the list; any other outcome leaves the list
     * and cursor as they were.
     */
    private void appendPage() {
        loading = true;
        apiService.history(session.getCookie(), Integer.valueOf(
                id), lt_2, "history").enqueue(new Callback<History>() {
            @Override
            public void onResponse(Call<History> call, Response<History> response) {
                // Cleared before the response is checked, so an error or logged-out response does
                // not block later attempts; the next bind of the last row retries with the same
                // cursor.
                loading = false;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getError() == 0) {
                            if (response.body().getLoginned()) {
                                // Each server entry is copied into a new Msg, because the list
                                // holds Msg and the history response uses Mlist.
                                for (Mlist m : response.body().getMlist()) {
                                    Msg msg = new Msg();
                                    msg.setAtt(m.getAtt());
                                    // The attachment name comes from getAttFn, and both time
                                    // fields are filled from getRtime.
                                    msg.setAttName(m.getAttFn());
                                    msg.setFrom(m.getFrom());
                                    msg.setMsg(m.getMsg());
                                    msg.setRtime(m.getRtime());
                                    msg.setTime(m.getRtime());
                                    // New messages are added after the current last element, so
                                    // the list grows at its end.
                                    comments.add(msg);
                                }
                                // The cursor and the more-pages flag come from this response and
                                // drive the next appendPage call.
                                lt_2 = response.body().getLmT();
                                noMore = response.body().getNomore();
                                // Rebinds every row; if noMore is still 0, binding the new last
                                // row requests the following page.
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<History> call, Throwable t) {
                // Failure only logs; no retry is scheduled, but with loading cleared the next bind
                // of the last row tries again.
                loading = false;
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts ad-slot null entries as rows too.
        return comments.size();
    }


    /**
     * Replaces the list reference and redraws everything; lt_2, noMore and loading keep their
     * current values, so paging continues from the previous cursor.
     */
    public void swap(List<Msg> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * True only for a non-null, non-empty attachment name. The position must hold a message: an
     * ad-slot null entry throws NullPointerException.
     */
    public boolean hasAtt(int pos) {
        if (comments.get(pos).getAttName() != null) {
            if (comments.get(pos).getAttName().length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the message to show its full image, then rebinds only that row, so the bind picks the
     * d.php branch and the large view.
     */
    public void loadAtt(int pos) {
        comments.get(pos).setLoadAtt();
        notifyItemChanged(pos);
    }


    /**
     * For image names this returns the message's load flag. Any other name returns true, so
     * callers treat non-image attachments as already loaded. The name must be non-null.
     */
    public boolean isLoadAtt(int position) {
        if (comments.get(position).getAttName().contains(".jpg") ||
                comments.get(position).getAttName().contains(".png") ||
                comments.get(position).getAttName().contains(".gif")) {
            return comments.get(position).isLoadAtt();
        } else {
            return true;
        }

    }

    /**
     * Returns null for an ad-slot position.
     */
    public Msg getItem(int pos) {
        return comments.get(pos);
    }
}
