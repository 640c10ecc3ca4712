/*
 * Shows a list of mail threads in a RecyclerView, with web-view ad rows mixed in, and loads
 * further pages from the API as the user scrolls to the end. onBindViewHolder fills each row; when
 * it binds the last row it calls appendPage, which asks for the next page of the current category
 * and appends the result to the same list the adapter displays. The fields page, lastPage and
 * loading are shared between binding and the network callbacks. swap installs a new list and
 * resets paging, and each callback compares the list it captured with the current one, so a late
 * reply for a replaced list changes nothing.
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

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.mail.Mail;
import lt.tallatix.klientas.pojo.mail.Mlist;
import lt.tallatix.klientas.tools.Constants;
import lt.tallatix.klientas.tools.Session;
import lt.tallatix.klientas.tools.URLImageParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows come straight from the mail list by index, and each row is either a sender card or an ad
 * web view, chosen per position at bind time.
 */
public class MailAdapter extends RecyclerView.Adapter<MailAdapter.MyViewHolder> {

    /**
     * The displayed list, which appendPage also grows in place; getItemCount treats null as empty.
     */
    private List<Mlist> mail;
    /**
     * The last page requested so far, starting at 1; appendPage raises it before the request and
     * lowers it again when the request fails or the server reports an error.
     */
    private int page = 1;
    /**
     * Highest page number the server reports; paging stops once page reaches it.
     */
    private int lastPage;
    /**
     * True while a page request is in flight, so binding the last row again does not start a
     * second request.
     */
    private boolean loading;
    APIService apiService;
    /**
     * Category index: it picks the request parameter from Constants.mailCategoriesW, so it must be
     * a valid index there, and the value 2 also turns on the archive flag.
     */
    private int cat = 0;
    Context context;
    /**
     * Passed as the first argument of every mail request made by appendPage.
     */
    private String cookie;
    /**
     * Used only to check VIP status, which decides whether an ad row follows each appended page.
     */
    private Session session;

    /**
     * Both layouts live in one item view, the comment card and the web view, and binding shows one
     * and hides the other, so a recycled holder can switch between an ad and a mail row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView text, from;
        ImageView photo;
        WebView webView;
        CardView comment;

        MyViewHolder(View view) {
            super(view);

            text = view.findViewById(R.id.text);
            from = view.findViewById(R.id.from);
            photo = view.findViewById(R.id.photo);
            comment = view.findViewById(R.id.comment);
            webView = view.findViewById(R.id.webview);
        }
    }

    /**
     * The list is kept by reference, not copied, so pages appended later go into the caller's list
     * too.
     */
    public MailAdapter(Context context, List<Mlist> mail, APIService apiService, String cookie, int cat, int lastPage) {
        this.mail = mail;
        this.context = context;
        this.apiService = apiService;
        this.cookie = cookie;
        session = new Session(context);
        this.lastPage = lastPage;
        this.cat = cat;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every position uses the same item_mail layout; the ad-or-mail choice is made in
            // onBindViewHolder, not through view types.
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail, parent, false));
    }

    /**
     * Fills one row, and also drives paging: binding the final position starts loading the next
     * page, as long as more pages exist and no request is pending.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // a null entry is an ad slot shown in a web view
        if(mail.get(position) == null) {
            // The ad page depends on cookies, including third-party ones set by embedded frames,
            // so this web view is told to accept both.
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(holder.webView, true);

            // Setting both visibilities on every bind keeps a holder that last showed a mail row
            // from showing the card and the ad together.
            holder.comment.setVisibility(View.GONE);
            holder.webView.setVisibility(View.VISIBLE);

            holder.webView.setWebViewClient(new WebViewController());
            // Caps the application cache at 1024 * 1024 * 10 = 10,485,760 bytes.
            holder.webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
            // Cookie syncing is started before the page loads, so cookies the ad sets get
            // persisted.
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            // The ad markup only works with scripts on, since it builds its frames and fills them
            // from JavaScript.
            holder.webView.getSettings().setJavaScriptEnabled(true);

            // Loads an inline HTML ad snippet as the page data. The https base URL gives the page
            // an origin, so relative and protocol-dependent URLs in the snippet resolve, and its
            // cookies are scoped to that origin. The history URL is null.
            holder.webView.loadDataWithBaseURL("https://dating.example/", "<iframe id=\"stpd_300x250_android\" FRAMEBORDER=\"0\" SCROLLING=\"no\" MARGINHEIGHT=\"0\" MARGINWIDTH=\"0\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\"\n" +
                    "        ALLOWTRANSPARENCY=\"true\" WIDTH=\"300\" HEIGHT=\"\" data-p1=\"function refreshAuction(){stpd.adserverRequestSent=!1,stpd.requestBids({bidsBackHandler:sendAdserverRequest})}function sendAdserverRequest(){if(!stpd.adserverRequestSent)if(stpd.adserverRequestSent=!0,usedfp)googletag.cmd.push(function(){stpd.que.push(function(){stpd.setTargetingForGPTAsync(),googletag.pubads().refresh()})});else{var e,t=stpd.getAdserverTargetingForAdUnitCode(divid);if(t&&t.hb_adid){var s=t.hb_size.split('x');e=createIframe(s[0],s[1]),stpd.renderAd(e,t.hb_adid),isNaN(width)&&(window.frameElement.style.width=s[0]+'px'),isNaN(height)&&(window.frameElement.style.height=s[1]+'px'),stpdLog()}else e=createIframe(isNaN(pwidth)?wt:pwidth,isNaN(pheight)?ht:pheight),window.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',window.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',stpdPassback(e),stpdLog('p')}}function stpdLog(e){if(stpddb){var t=stpd._winningBids.length>0?stpd._winningBids[0].bidder:'google';'p'==e&&(t='passback');var s=''==adslotpath?divid:adslotpath,a=stpd.getBidResponses(),i=[];for(var d in a)if(a.hasOwnProperty(d)){console.log('AdSlot: '+s+'; Winner: '+t);for(var n=a[d].bids,r=0;r<n.length;r++){var E=n[r];i.push({bidder:E.bidder,time:E.timeToRespond,cpm:E.cpm,msg:E.statusMessage})}}if(i.length)if(console.table)console.table(i);else for(var A=0;A<i.length;A++)console.log(i[A]);else console.warn('NO prebid responses')}}!function(e,t,s,a,i,d,n){e.GoogleAnalyticsObject=i,e[i]=e[i]||function(){(e[i].q=e[i].q||[]).push(arguments)},e[i].l=1*new Date,d=t.createElement(s),n=t.getElementsByTagName(s)[0],d.async=1,d.src='https://www.google-analytics.com/analytics.js',n.parentNode.insertBefore(d,n)}(window,document,'script',0,'ga'),ga('create','UA-00000000-0','auto');var adslotpath='/NETWORK_CODE/dating.example_300x250_mobile_android',width=parseInt('300'),height=parseInt(''),pwidth=parseInt(''),pheight=parseInt(''),sizes=JSON.parse('[[300,250],[250,250],[200,200],[300,100],[300,50]]'),sizesAdX='',usedfp=parseInt('1'),currencyAdjustment=parseFloat('0.85'),buckets=[[parseFloat('4'),parseFloat('0.01')],[parseFloat('5'),parseFloat('0.1')],[parseFloat('20'),parseFloat('0.5')]],PREBID_TIMEOUT=parseInt('1000'),rubicon=[{bidder:'rubicon',params:{accountId:'RUBICON_ACCOUNT_ID',siteId:'RUBICON_SITE_ID',zoneId:'RUBICON_ZONE_ID'}},parseFloat('0.8'),parseInt('1')],adform=[{bidder:'adform',params:{mid:'ADFORM_MID'}},parseFloat('0.9'),parseInt('1')],appnexus=[{bidder:'appnexusAst',params:{placementId:'APPNEXUS_PLACEMENT_ID',allowSmallerSizes:!!parseInt('1')}},parseFloat('0.85')*currencyAdjustment,parseInt('1')],openx=[{bidder:'openx',params:{jstag_url:'',unit:''}},parseFloat('1'),parseInt('0')],pubmatic=[{bidder:'pubmatic',params:{publisherId:'PUBMATIC_PUBLISHER_ID',adSlot:''}},parseFloat('0.92')*currencyAdjustment,parseInt('0')],smartadserver=[{bidder:'smartadserver',params:{domain:'https://www3.smartadserver.com',siteId:'',pageId:'',formatId:''}},parseFloat('0.85'),parseInt('0')],criteo=[{bidder:'criteo',params:{zoneId:''}},parseFloat('1'),parseInt('0')],brealtime=[{bidder:'brealtime',params:{placementId:''}},parseFloat('0.8')*currencyAdjustment,parseInt('0')],sovrn=[{bidder:'sovrn',params:{tagid:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],admixer=[{bidder:'admixer',params:{zone:''}},parseFloat('0.85'),parseInt('0')],pulsepoint=[{bidder:'pulsepoint',params:{cf:'300X250',cp:'PULSEPOINT_CP',ct:'PULSEPOINT_CT'}},parseFloat('1')*currencyAdjustment,parseInt('1')],indexexchange=[{bidder:'indexExchange',params:{id:'dating.example_300x250_mobile_android',siteID:'INDEX_SITE_ID'}},parseFloat('1')*currencyAdjustment,parseInt('1')],improvedigital=[{bidder:'improvedigital',params:{placementId:'IMPROVEDIGITAL_PLACEMENT_ID'}},parseFloat('0.8')*currencyAdjustment,parseInt('1')],smartyads=[{bidder:'smartyads',params:{banner_id:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],adocean=[{bidder:'adocean',params:{slaveId:'',masterId:'',emiter:''}},parseFloat('1'),parseInt('0')],adUnits=[{code:divid,sizes:sizes,bids:[]}],stpddb=/^(.*;)?\\s*stpd_bids\\s*=/.test(document.cookie),pbr=!1,i,wt=sizes[0][0],ht=[0][1];for(i=1;i<sizes.length;++i)wt<sizes[i][0]&&(wt=sizes[i][0]),ht<sizes[i][1]&&(ht=sizes[i][1]);window.frameElement.style.width=isNaN(width)?wt:width+'px',window.frameElement.style.height=isNaN(height)?ht:height+'px';var createIframe=function(e,t){var s=document.createElement('iframe');return s.setAttribute('FRAMEBORDER','0'),s.setAttribute('SCROLLING','no'),s.setAttribute('MARGINHEIGHT','0'),s.setAttribute('MARGINWIDTH','0'),s.setAttribute('ALLOWTRANSPARENCY','true'),s.style.width=e+'px',s.style.height=t+'px',document.getElementById(divid).appendChild(s),s.contentWindow.document},stpdPassback=function(e){pbr=!0;var t=''==adslotpath?divid:adslotpath;''==pb?stpddb&&console.log('Passback not defined for Ad Slot: '+t):(stpddb&&console.log('Passback rendered for Ad Slot: '+t),usedfp&&(e.defaultView.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',e.defaultView.parent.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.parent.frameElement.style.height=isNaN(pheight)?ht:pheight+'px'),e.write(pb),e.close())};rubicon[2]&&adUnits[0].bids.push(rubicon[0]),adform[2]&&adUnits[0].bids.push(adform[0]),appnexus[2]&&adUnits[0].bids.push(appnexus[0]),openx[2]&&adUnits[0].bids.push(openx[0]),pubmatic[2]&&adUnits[0].bids.push(pubmatic[0]),smartadserver[2]&&adUnits[0].bids.push(smartadserver[0]),criteo[2]&&adUnits[0].bids.push(criteo[0]),brealtime[2]&&adUnits[0].bids.push(brealtime[0]),sovrn[2]&&adUnits[0].bids.push(sovrn[0]),admixer[2]&&adUnits[0].bids.push(admixer[0]),pulsepoint[2]&&adUnits[0].bids.push(pulsepoint[0]),indexexchange[2]&&adUnits[0].bids.push(indexexchange[0]),improvedigital[2]&&adUnits[0].bids.push(improvedigital[0]),smartyads[2]&&adUnits[0].bids.push(smartyads[0]),adocean[2]&&adUnits[0].bids.push(adocean[0]);var stpd=stpd||{};if(stpd.que=stpd.que||[],stpd.que.push(function(){stpd.enableAnalytics({provider:'ga',options:{global:'ga',enableDistribution:!1}})}),stpd.bidderSettings={standard:{alwaysUseBid:!1,adserverTargeting:[{key:'hb_bidder',val:function(e){return e.bidderCode}},{key:'hb_adid',val:function(e){return e.adId}},{key:'hb_pb',val:function(e){var t=e.cpm;return t<buckets[0][0]?(Math.floor(t/buckets[0][1])*buckets[0][1]).toFixed(2):t<buckets[1][0]?(Math.floor(t/buckets[1][1])*buckets[1][1]).toFixed(2):t<buckets[2][0]?(Math.floor(t/buckets[2][1])*buckets[2][1]).toFixed(2):buckets[2][0].toFixed(2)}},{key:'hb_size',val:function(e){return e.size}}]},rubicon:{bidCpmAdjustment:function(e){return e*rubicon[1]}},adform:{bidCpmAdjustment:function(e){return e*adform[1]}},appnexus:{bidCpmAdjustment:function(e){return e*appnexus[1]}},openx:{bidCpmAdjustment:function(e){return e*openx[1]}},pubmatic:{bidCpmAdjustment:function(e){return e*pubmatic[1]}},smartadserver:{bidCpmAdjustment:function(e){return e*smartadserver[1]}},criteo:{bidCpmAdjustment:function(e){return e*criteo[1]}},brealtime:{bidCpmAdjustment:function(e){return e*brealtime[1]}},sovrn:{bidCpmAdjustment:function(e){return e*sovrn[1]}},admixer:{bidCpmAdjustment:function(e){return e*admixer[1]}},pulsepoint:{bidCpmAdjustment:function(e){return e*pulsepoint[1]}},indexexchange:{bidCpmAdjustment:function(e){return e*indexexchange[1]}},improvedigital:{bidCpmAdjustment:function(e){return e*improvedigital[1]}},smartyads:{bidCpmAdjustment:function(e){return e*smartyads[1]}},adocean:{bidCpmAdjustment:function(e){return e*adocean[1]}}},usedfp){var googletag=googletag||{};googletag.cmd=googletag.cmd||[],googletag.cmd.push(function(){var e='m.dating.example';googletag.pubads().set('page_url',e),googletag.pubads().disableInitialLoad()})}stpd.que.push(function(){stpd.addAdUnits(adUnits),stpd.requestBids({bidsBackHandler:sendAdserverRequest})}),setTimeout(function(){sendAdserverRequest()},PREBID_TIMEOUT),usedfp&&(!function(){var e=document.createElement('script');e.async=!0,e.type='text/javascript';var t='https:'==document.location.protocol;e.src=(t?'https:':'http:')+'//www.googletagservices.com/tag/js/gpt.js';var s=document.getElementsByTagName('script')[0];s.parentNode.insertBefore(e,s)}(),googletag.cmd.push(function(){var e=''==sizesAdX?sizes:JSON.parse('['+sizesAdX+']'),t=googletag.defineSlot(adslotpath,e,divid).addService(googletag.pubads());googletag.pubads().addEventListener('slotRenderEnded',function(e){e.slot===t&&(stpd._winningBids.length>0?(isNaN(width)&&(window.frameElement.style.width=stpd._winningBids[0].width+'px'),isNaN(height)&&(window.frameElement.style.height=stpd._winningBids[0].height+'px')):pbr||(isNaN(width)&&(window.frameElement.style.width=e.size[0]+'px'),isNaN(height)&&(window.frameElement.style.height=e.size[1]+'px')),stpdLog())}),googletag.pubads().enableSingleRequest(),googletag.enableServices()}));\"></iframe>\n" +
                    "<script type=\"text/javascript\">window['pb_300x250_android']=\"\";setTimeout(function(){var a=document.getElementById(\"stpd_300x250_android\"),dk=parseInt('1'),dv=\"div-custom-ad-\"+(new Date).getTime()+\"-0\",c=\"googletag.cmd.push(function(){googletag.display('\"+dv+\"');});\";0==dk&&(c=''); var b=a.dataset.p1,d=\"<html><head><scr\"+\"ipt src='https://lv.adocean.pl/files/x/qbm/mjjghng/yemkfxnqwa/stpd171109.js'></scr\"+\"ipt><scr\"+\"ipt>var divid='\"+dv+\"',pb=window.parent['pb_300x250_android'];</scr\"+\"ipt><scr\"+\"ipt>\"+b+\"</scr\"+\"ipt></head><body style='text-align:center;height:100%;'><div style='position:relative;top:50%;-webkit-transform:translateY(-50%);-ms-transform:translateY(-50%);transform:translateY(-50%);' id='\"+dv+\"'><scr\"+\"ipt>\"+c+\"</scr\"+\"ipt></div></body></html>\",e=a.contentWindow.document;a.removeAttribute(\"data-p1\"),e.open(),e.write(d),e.close()},parseInt(\"0\"));</script>\n" +
                    "<!-- detect desktop/mob/tablet --><script>var deviceDetector=function(){var b=navigator.userAgent.toLowerCase(),a=function(a){void 0!==a&&(b=a.toLowerCase());return/(ipad|tablet|(android(?!.*mobile))|(windows(?!.*phone)(.*touch))|kindle|playbook|silk|(puffin(?!.*(IP|AP|WP))))/.test(b)?\"tablet\":/(mobi|ipod|phone|blackberry|opera mini|fennec|minimo|symbian|psp|nintendo ds|archos|skyfire|puffin|blazer|bolt|gobrowser|iris|maemo|semc|teashark|uzard)/.test(b)?\"phone\":\"desktop\"};return{device:a(),detect:a,isMobile:\"desktop\"!=a()?!0:!1,userAgent:b}}();</script><!-- parse useragent(browser/os name,version)--><script type=\"text/javascript\" src=\"https://cdn.jsdelivr.net/npm/ua-parser-js@0.7.17/src/ua-parser.min.js\"></script><script type=\"text/javascript\">var stpdw__300x250_android=document.querySelector(\"#stpd_300x250_android\").contentWindow;stpdw__300x250_android.googletag=stpdw__300x250_android.googletag||{};stpdw__300x250_android.googletag.cmd=stpdw__300x250_android.googletag.cmd||[];stpdw__300x250_android.googletag.cmd.push(function(){var google_time_start=new Date();stpdw__300x250_android.googletag.pubads().addEventListener('slotRenderEnded',function(event){var google_time_end=new Date();var google_time=google_time_end-google_time_start;if(stpdw__300x250_android.stpd._winningBids.length>0){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:0,msg:\"-\",winner:!1});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else if(!stpdw__300x250_android.pbr){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:biddings_results.winner_cpm,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else{var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google-passback\",time:google_time,cpm:0,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}})});function calculateSSPs__300x250_android(){var responses=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getBidResponses();var winners=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getAllWinningBids();var output=[];var ssp_cpms=[];var winner_cpm;Object.keys(responses).forEach(function(adUnitCode){var response=responses[adUnitCode];response.bids.forEach(function(bid){if(!!winners.find(function(winner){return winner.adId==bid.adId})){output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}else{ssp_cpms.push(bid.cpm);output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}})});winner_cpm=Math.max(...ssp_cpms)+0.01;return{output:output,winner_cpm:winner_cpm}}\n" +
                    "function calculateOtherUserData__300x250_android(output){var ad_placement_fullname=\"/NETWORK_CODE/dating.example_300x250_mobile_android\";var ad_placement=ad_placement_fullname.replace(\"/NETWORK_CODE/\",\"\");var user_data=new Object();user_data.bids_data=JSON.stringify(output);var parser=new UAParser();var user_agent_results=parser.getResult();user_data.ad_placement=ad_placement;user_data.domain=window.location.hostname;user_data.page_url=window.location.href;user_data.protocol=window.location.protocol;user_data.device=deviceDetector.device;user_data.browser_name=user_agent_results.browser.name+' ('+user_agent_results.browser.version+')';user_data.os=user_agent_results.os.name+' ('+user_agent_results.os.version+')';return user_data}\n" +
                    "function sendDataToNode__300x250_android(user_data){var xhttp=new XMLHttpRequest();xhttp.onreadystatechange=function(){if(xhttp.readyState===4){if(xhttp.status===200){}else{console.log(\"Error: \",xhttp.statusText)}}};xhttp.open(\"POST\",\"https://node.setupad.com/node/node.php\",!0);xhttp.setRequestHeader(\"Content-type\",\"application/x-www-form-urlencoded\");xhttp.send(\"&user_data=\"+JSON.stringify(user_data))}</script>", "text/html; charset=utf-8", "UTF-8", null);
            // Five seconds after binding, by which time the ad scripts have usually resized their
            // frame, the page is queried once from the main thread's handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the inline height style of the first iframe in the page;
                    // evaluateJavascript hands the result back as a JSON-encoded string.
                    holder.webView.evaluateJavascript("(function() { return document.getElementsByTagName('iframe')[0].style.height; })();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // The height is only logged; it does not change the row's layout.
                            Log.e("LogName--------------", value);
                        }
                    });
                }
            }, 5000);


        } else {
            // A mail row: the card is shown and the web view hidden, so nothing from an earlier ad
            // bind stays on screen.
            holder.comment.setVisibility(View.VISIBLE);
            holder.webView.setVisibility(View.GONE);
            // The preview text falls back to the sender's name when the thread has no message
            // object or the message has no text.
            if (mail.get(position).getMsgs() != null) {

                // The image getter loads the images referenced in the message HTML into this
                // TextView as they arrive.
                URLImageParser p = new URLImageParser(holder.text, context);
                if (mail.get(position).getMsgs().getMsgText() != null) {

                    // The message text is parsed as HTML, so tags render as styled text, and no
                    // custom tag handler is given.
                    Spanned htmlSpan = Html.fromHtml(mail.get(position).getMsgs().getMsgText(), p, null);

                    holder.text.setText(htmlSpan);
                } else {
                    holder.text.setText(mail.get(position).getFName());
                }
            } else {
                holder.text.setText(mail.get(position).getFName());
            }
            // The sender name goes in the header line. The photo is then loaded with Glide from a
            // thumbnail URL built from the sender id, at width 200 and scaled with fitCenter.
            holder.from.setText(mail.get(position).getFName());

            //photo glide
            Glide.with(context).load("https://api.dating.example/get_minifoto.php?id=" + mail.get(position).getFId() + "&width=200").fitCenter().into(holder.photo);
        }
        // This check also fires when the last row is an ad slot. For example, with lastPage 3,
        // page 1 and nothing loading, binding the last position requests page 2.
        if (position == mail.size() - 1 && page < lastPage && !loading)
            appendPage();
    }

    /**
     * Returns 0 while the list is null, so the RecyclerView binds no rows and mail.get is never
     * reached.
     */
    @Override
    public int getItemCount() {
        if (mail == null)
            return 0;

        return mail.size();
    }

    /**
     * Replaces the whole list, for example after a category change. Paging restarts at page 1 with
     * the given page count, and the full redraw rebinds the new rows.
     */
    public void swap(List<Mlist> data, int cat, int pages) {
        this.cat = cat;
        page = 1;
        // a reply for the old list is dropped
        loading = false;
        // Replacing the reference is what makes pending callbacks stale: they hold the old list,
        // so their identity check fails.
        mail = data;
        lastPage = pages;
        notifyDataSetChanged();
    }

    /**
     * Lets the caller align the page counter with pages it has already loaded itself, so the next
     * appendPage asks for the following page.
     */
    public void setPage(int p) {
        page = p;
    }

    /**
     * Requests the page after the current one for the current category and appends its rows to the
     * displayed list.
     */
    private void appendPage() {
        // The counter is raised before the request, so if the reply never arrives the failure
        // paths move it back.
        page++;
        loading = true;
        // Keeps the list the request was made for, so the callbacks can tell whether swap replaced
        // it in the meantime.
        final List<Mlist> list = mail;
        boolean archive = false;
        // Category 2 is requested with the archive flag set; every other category is requested
        // without it.
        if (cat == 2)
            archive = true;
        // The reply comes back asynchronously through Retrofit's callback.
        apiService.mail(cookie, page, archive, Constants.mailCategoriesW[cat]).enqueue(new Callback<Mail>() {
            @Override
            public void onResponse(Call<Mail> call, Response<Mail> response) {
                // A reply for a replaced list is dropped before any state changes, so it cannot
                // lower the new list's page counter or add rows to it.
                if (list != mail) return;
                // Cleared before the outcome is checked, so the next bind of the last row can
                // request again whatever happened here.
                loading = false;
                if (response.isSuccessful()) {

                    // Rows are taken only when the server reports error code 0 and a logged-in
                    // session; otherwise the page counter is moved back.
                    if (response.body().getError() == 0 && response.body().getLoginned()) {
                        if (response.body().getMlist() != null) {
                            Log.e("xxxxxx", "" + response.body().getMlist().size());

                            // The server may send a new page count with each page; when it is
                            // absent, the previous lastPage is kept.
                            if (response.body().getMp() != null) {
                                lastPage = response.body().getMp();
                            }
                            // Rows are added only while the requested page is within the page
                            // count. For example, if page became 4 but the server now reports 3
                            // pages, nothing is added, and since page is no longer below lastPage,
                            // paging stops.
                            if (page <= lastPage) {
                                mail.addAll(response.body().getMlist());


                                //dont add VIP ads
                                if (!session.isVip()) {
                                    // Non-VIP users get one null ad slot after each appended page,
                                    // so ads appear at page boundaries.
                                    mail.add(null);
                                }
                                // The whole list is redrawn, not just the appended range.
                                notifyDataSetChanged();
                            }

                        }
                    } else {
                        // The server refused the request, for example because the session is no
                        // longer logged in, so the page counter moves back and a later bind
                        // retries the same page.
                        page--;
                        Log.e("xxxxxxx data", "logout");
                    }
                } else {
                    // An unsuccessful HTTP response also moves the page counter back, so the page
                    // is requested again later.
                    page--;
                    Log.e("xxxxxxx1", "check connection");
                }

            }

            @Override
            public void onFailure(Call<Mail> call, Throwable throwable) {
                // Network failures are logged and the page counter is moved back, so the same
                // page is requested again the next time the last row is bound.
                Log.e("xxxxxxx2", throwable.toString());
                // The same stale-list check as in onResponse, so a failure for a replaced list
                // does not touch the new paging state.
                if (list != mail) return;
                loading = false;
                page--;
            }
        });
    }

    /**
     * Returns the entry at pos, which is null for ad slots, so callers must expect null.
     */
    public Mlist getItem(int pos) {
        return mail.get(pos);
    }
}
