/*
 * Feeds a RecyclerView with a growing list of messages that are fetched page by page, with ad rows
 * mixed in for users who are not VIP. Each list element is either a Zinute, shown in a card with
 * HTML text, rating, sender name and age and a photo, or null, shown as a WebView that loads an
 * HTML ad snippet. Binding the last row calls appendPage. It asks the API for the next page
 * through Retrofit, appends the result plus one null ad marker for non-VIP sessions, and then
 * redraws. The fields page and pending are shared between binding and the callbacks, and pending
 * holds the single request in flight so that replies sent before a swap are ignored. Callers
 * replace the data with swap and move the page counter with setPage.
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.HotLineRequest;
import lt.tallatix.klientas.pojo.Zinute;
import lt.tallatix.klientas.tools.Session;
import lt.tallatix.klientas.tools.URLImageParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//klase naudojama valdyti recileview sąrašu, tuo pačiu ir reklama

public class HotLineAdapter extends RecyclerView.Adapter<HotLineAdapter.MyViewHolder> {

    /**
     * Used to build the Session, the image parser and the Glide requests, and to create the cookie
     * sync manager.
     */
    Context context;

    /**
     * Source of the hot_messages calls made by appendPage.
     */
    APIService apiService;

    /**
     * Sent unchanged with every page request; swap replaces it so that later pages match the new
     * list.
     */
    private int sex;

    /**
     * Like sex, an argument of each hot_messages call, and replaced by swap.
     */
    private int order;

    /**
     * Queried after each loaded page to decide whether a null ad marker is appended.
     */
    private Session session;

    /**
     * Number of the page last asked for. It starts at 1, so the first request from appendPage is
     * for page 2. The check in onBindViewHolder allows requests only while it is below 21, so page
     * 21 is the last one ever asked for.
     */
    private int page = 1;
    /**
     * The request in flight, or null when there is none. It guards against duplicate requests, and
     * the callbacks compare against it to drop stale replies.
     */
    private Call<HotLineRequest> pending;

    /**
     * Passed as the first argument of every hot_messages call.
     */
    private String cookie;

    /**
     * Rows in display order, where a null element stands for an ad row. appendPage adds to this
     * list object in place, so the list handed in by the caller grows as well.
     */
    private List<Zinute> comments;

    /**
     * Holds the views of comment_item, which contains both a message card and an ad WebView;
     * onBindViewHolder shows one and hides the other.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView text;
        TextView hot;
        TextView from;
        ImageView photo;
        CardView comment;
        WebView webView;

        MyViewHolder(View view) {

            super(view);

            // These lookups run once per inflated row rather than on each bind, and the bind code
            // reuses the stored references.
            this.text = (TextView) view.findViewById(R.id.text);
            this.hot = (TextView) view.findViewById(R.id.hot);
            this.from = (TextView) view.findViewById(R.id.from);
            this.photo = (ImageView) view.findViewById(R.id.photo);
            this.comment = (CardView) view.findViewById(R.id.comment);
            this.webView = (WebView) view.findViewById(R.id.webview);

        }
    }

    /**
     * Keeps the list by reference without copying it, and builds the Session from the same
     * context.
     */
    public HotLineAdapter(Context context, List<Zinute> comments, APIService apiService, String cookie, int sex, int order) {

        this.comments = comments;
        this.context = context;
        this.apiService = apiService;
        this.cookie = cookie;
        this.sex = sex;
        this.order = order;
        session = new Session(context);

    }

    @Override
    public HotLineAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses one layout, so there is a single view type; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);

        return new HotLineAdapter.MyViewHolder(itemView);
    }

    /**
     * Picks the message or ad layout from whether the element is null, then starts loading the
     * next page if this is the last position.
     */
    @Override
    public void onBindViewHolder(final HotLineAdapter.MyViewHolder holder, int position) {

        //jei comments masyve null, parodome reklamą, kitu atveju parodome žinutę
        if (comments.get(position) != null) {

            // Holders are recycled between message rows and ad rows, so each bind sets both
            // visibilities. Leaving one out would show a previous row's card or ad alongside the
            // new one.
            holder.comment.setVisibility(View.VISIBLE);

            holder.webView.setVisibility(View.GONE);

            // Passed to Html.fromHtml as its image getter, so img tags in the message are fetched
            // through it and drawn into this TextView.
            URLImageParser p = new URLImageParser(holder.text, context);
            Spanned htmlSpan;
            htmlSpan = Html.fromHtml(comments.get(position).getMsg(), p, null);

            holder.text.setText(htmlSpan);
            holder.hot.setText(comments.get(position).getRating());
            // Formats the sender as name followed by age in parentheses, e.g. a name N with age 30
            // becomes "N (30)".
            holder.from.setText(comments.get(position).getUser().getName() + " (" + comments.get(position).getUser().getAge() + ")");

            // The photo URL is built from the message's getId() with width=200; fitCenter scales
            // the image to fit the ImageView while keeping its aspect ratio.
            Glide.with(context).load("https://api.portal.example/get_minifoto.php?id=" + comments.get(position).getId() + "&width=200")
                    .fitCenter()
                    .into(holder.photo);

        } else {

            //iš karto nusistatome kad naudotume slapukus
            CookieManager.getInstance().setAcceptCookie(true);
            // Cookie settings are applied before the ad HTML loads, so frames and scripts from
            // other hosts can store cookies. Third-party cookies are allowed per WebView, which is
            // why the holder's view is passed.
            CookieManager.getInstance().setAcceptThirdPartyCookies(holder.webView, true);

            holder.comment.setVisibility(View.GONE);

            holder.webView.setVisibility(View.VISIBLE);

            // Installed before the load below so that it applies to the ad page from the start.
            holder.webView.setWebViewClient(new WebViewController());
            // 10 * 1024 * 1024 = 10485760 bytes.
            holder.webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024); // 10MB
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            // Enabled before the load because the ad snippet is almost entirely script; its iframe
            // has no src and only gets content when a script writes it.
            holder.webView.getSettings().setJavaScriptEnabled(true);




	    // HTML for one 300-pixel-wide ad slot. It has an iframe whose data-p1 attribute carries
	    // the bidding script, and an inline script that builds a page around that attribute and
	    // writes it into the iframe. Further scripts detect the device type and post the bid
	    // results. The string is rebuilt on every bind of an ad row.
	    String your_ads = "<iframe id=\"stpd_300x250_android\" FRAMEBORDER=\"0\" SCROLLING=\"no\" MARGINHEIGHT=\"0\" MARGINWIDTH=\"0\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\"\n" +
                        "        ALLOWTRANSPARENCY=\"true\" WIDTH=\"300\" HEIGHT=\"\" data-p1=\"function refreshAuction(){stpd.adserverRequestSent=!1,stpd.requestBids({bidsBackHandler:sendAdserverRequest})}function sendAdserverRequest(){if(!stpd.adserverRequestSent)if(stpd.adserverRequestSent=!0,usedfp)googletag.cmd.push(function(){stpd.que.push(function(){stpd.setTargetingForGPTAsync(),googletag.pubads().refresh()})});else{var e,t=stpd.getAdserverTargetingForAdUnitCode(divid);if(t&&t.hb_adid){var s=t.hb_size.split('x');e=createIframe(s[0],s[1]),stpd.renderAd(e,t.hb_adid),isNaN(width)&&(window.frameElement.style.width=s[0]+'px'),isNaN(height)&&(window.frameElement.style.height=s[1]+'px'),stpdLog()}else e=createIframe(isNaN(pwidth)?wt:pwidth,isNaN(pheight)?ht:pheight),window.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',window.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',stpdPassback(e),stpdLog('p')}}function stpdLog(e){if(stpddb){var t=stpd._winningBids.length>0?stpd._winningBids[0].bidder:'google';'p'==e&&(t='passback');var s=''==adslotpath?divid:adslotpath,a=stpd.getBidResponses(),i=[];for(var d in a)if(a.hasOwnProperty(d)){console.log('AdSlot: '+s+'; Winner: '+t);for(var n=a[d].bids,r=0;r<n.length;r++){var E=n[r];i.push({bidder:E.bidder,time:E.timeToRespond,cpm:E.cpm,msg:E.statusMessage})}}if(i.length)if(console.table)console.table(i);else for(var A=0;A<i.length;A++)console.log(i[A]);else console.warn('NO prebid responses')}}!function(e,t,s,a,i,d,n){e.GoogleAnalyticsObject=i,e[i]=e[i]||function(){(e[i].q=e[i].q||[]).push(arguments)},e[i].l=1*new Date,d=t.createElement(s),n=t.getElementsByTagName(s)[0],d.async=1,d.src='https://www.google-analytics.com/analytics.js',n.parentNode.insertBefore(d,n)}(window,document,'script',0,'ga'),ga('create','UA-XXXXXXXX-X','auto');var adslotpath='/NETWORK_CODE/portal.example_300x250_mobile_android',width=parseInt('300'),height=parseInt(''),pwidth=parseInt(''),pheight=parseInt(''),sizes=JSON.parse('[[300,250],[250,250],[200,200],[300,100],[300,50]]'),sizesAdX='',usedfp=parseInt('1'),currencyAdjustment=parseFloat('0.85'),buckets=[[parseFloat('4'),parseFloat('0.01')],[parseFloat('5'),parseFloat('0.1')],[parseFloat('20'),parseFloat('0.5')]],PREBID_TIMEOUT=parseInt('1000'),rubicon=[{bidder:'rubicon',params:{accountId:'RUBICON_ACCOUNT_ID',siteId:'RUBICON_SITE_ID',zoneId:'RUBICON_ZONE_ID'}},parseFloat('0.8'),parseInt('1')],adform=[{bidder:'adform',params:{mid:'ADFORM_MID'}},parseFloat('0.9'),parseInt('1')],appnexus=[{bidder:'appnexusAst',params:{placementId:'APPNEXUS_PLACEMENT_ID',allowSmallerSizes:!!parseInt('1')}},parseFloat('0.85')*currencyAdjustment,parseInt('1')],openx=[{bidder:'openx',params:{jstag_url:'',unit:''}},parseFloat('1'),parseInt('0')],pubmatic=[{bidder:'pubmatic',params:{publisherId:'PUBMATIC_PUBLISHER_ID',adSlot:''}},parseFloat('0.92')*currencyAdjustment,parseInt('0')],smartadserver=[{bidder:'smartadserver',params:{domain:'https://www3.smartadserver.com',siteId:'',pageId:'',formatId:''}},parseFloat('0.85'),parseInt('0')],criteo=[{bidder:'criteo',params:{zoneId:''}},parseFloat('1'),parseInt('0')],brealtime=[{bidder:'brealtime',params:{placementId:''}},parseFloat('0.8')*currencyAdjustment,parseInt('0')],sovrn=[{bidder:'sovrn',params:{tagid:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],admixer=[{bidder:'admixer',params:{zone:''}},parseFloat('0.85'),parseInt('0')],pulsepoint=[{bidder:'pulsepoint',params:{cf:'300X250',cp:'PULSEPOINT_CP',ct:'PULSEPOINT_CT'}},parseFloat('1')*currencyAdjustment,parseInt('1')],indexexchange=[{bidder:'indexExchange',params:{id:'portal.example_300x250_mobile_android',siteID:'INDEX_SITE_ID'}},parseFloat('1')*currencyAdjustment,parseInt('1')],improvedigital=[{bidder:'improvedigital',params:{placementId:'IMPROVEDIGITAL_PLACEMENT_ID'}},parseFloat('0.8')*currencyAdjustment,parseInt('1')],smartyads=[{bidder:'smartyads',params:{banner_id:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],adocean=[{bidder:'adocean',params:{slaveId:'',masterId:'',emiter:''}},parseFloat('1'),parseInt('0')],adUnits=[{code:divid,sizes:sizes,bids:[]}],stpddb=/^(.*;)?\\s*stpd_bids\\s*=/.test(document.cookie),pbr=!1,i,wt=sizes[0][0],ht=[0][1];for(i=1;i<sizes.length;++i)wt<sizes[i][0]&&(wt=sizes[i][0]),ht<sizes[i][1]&&(ht=sizes[i][1]);window.frameElement.style.width=isNaN(width)?wt:width+'px',window.frameElement.style.height=isNaN(height)?ht:height+'px';var createIframe=function(e,t){var s=document.createElement('iframe');return s.setAttribute('FRAMEBORDER','0'),s.setAttribute('SCROLLING','no'),s.setAttribute('MARGINHEIGHT','0'),s.setAttribute('MARGINWIDTH','0'),s.setAttribute('ALLOWTRANSPARENCY','true'),s.style.width=e+'px',s.style.height=t+'px',document.getElementById(divid).appendChild(s),s.contentWindow.document},stpdPassback=function(e){pbr=!0;var t=''==adslotpath?divid:adslotpath;''==pb?stpddb&&console.log('Passback not defined for Ad Slot: '+t):(stpddb&&console.log('Passback rendered for Ad Slot: '+t),usedfp&&(e.defaultView.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',e.defaultView.parent.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.parent.frameElement.style.height=isNaN(pheight)?ht:pheight+'px'),e.write(pb),e.close())};rubicon[2]&&adUnits[0].bids.push(rubicon[0]),adform[2]&&adUnits[0].bids.push(adform[0]),appnexus[2]&&adUnits[0].bids.push(appnexus[0]),openx[2]&&adUnits[0].bids.push(openx[0]),pubmatic[2]&&adUnits[0].bids.push(pubmatic[0]),smartadserver[2]&&adUnits[0].bids.push(smartadserver[0]),criteo[2]&&adUnits[0].bids.push(criteo[0]),brealtime[2]&&adUnits[0].bids.push(brealtime[0]),sovrn[2]&&adUnits[0].bids.push(sovrn[0]),admixer[2]&&adUnits[0].bids.push(admixer[0]),pulsepoint[2]&&adUnits[0].bids.push(pulsepoint[0]),indexexchange[2]&&adUnits[0].bids.push(indexexchange[0]),improvedigital[2]&&adUnits[0].bids.push(improvedigital[0]),smartyads[2]&&adUnits[0].bids.push(smartyads[0]),adocean[2]&&adUnits[0].bids.push(adocean[0]);var stpd=stpd||{};if(stpd.que=stpd.que||[],stpd.que.push(function(){stpd.enableAnalytics({provider:'ga',options:{global:'ga',enableDistribution:!1}})}),stpd.bidderSettings={standard:{alwaysUseBid:!1,adserverTargeting:[{key:'hb_bidder',val:function(e){return e.bidderCode}},{key:'hb_adid',val:function(e){return e.adId}},{key:'hb_pb',val:function(e){var t=e.cpm;return t<buckets[0][0]?(Math.floor(t/buckets[0][1])*buckets[0][1]).toFixed(2):t<buckets[1][0]?(Math.floor(t/buckets[1][1])*buckets[1][1]).toFixed(2):t<buckets[2][0]?(Math.floor(t/buckets[2][1])*buckets[2][1]).toFixed(2):buckets[2][0].toFixed(2)}},{key:'hb_size',val:function(e){return e.size}}]},rubicon:{bidCpmAdjustment:function(e){return e*rubicon[1]}},adform:{bidCpmAdjustment:function(e){return e*adform[1]}},appnexus:{bidCpmAdjustment:function(e){return e*appnexus[1]}},openx:{bidCpmAdjustment:function(e){return e*openx[1]}},pubmatic:{bidCpmAdjustment:function(e){return e*pubmatic[1]}},smartadserver:{bidCpmAdjustment:function(e){return e*smartadserver[1]}},criteo:{bidCpmAdjustment:function(e){return e*criteo[1]}},brealtime:{bidCpmAdjustment:function(e){return e*brealtime[1]}},sovrn:{bidCpmAdjustment:function(e){return e*sovrn[1]}},admixer:{bidCpmAdjustment:function(e){return e*admixer[1]}},pulsepoint:{bidCpmAdjustment:function(e){return e*pulsepoint[1]}},indexexchange:{bidCpmAdjustment:function(e){return e*indexexchange[1]}},improvedigital:{bidCpmAdjustment:function(e){return e*improvedigital[1]}},smartyads:{bidCpmAdjustment:function(e){return e*smartyads[1]}},adocean:{bidCpmAdjustment:function(e){return e*adocean[1]}}},usedfp){var googletag=googletag||{};googletag.cmd=googletag.cmd||[],googletag.cmd.push(function(){var e='m.portal.example';googletag.pubads().set('page_url',e),googletag.pubads().disableInitialLoad()})}stpd.que.push(function(){stpd.addAdUnits(adUnits),stpd.requestBids({bidsBackHandler:sendAdserverRequest})}),setTimeout(function(){sendAdserverRequest()},PREBID_TIMEOUT),usedfp&&(!function(){var e=document.createElement('script');e.async=!0,e.type='text/javascript';var t='https:'==document.location.protocol;e.src=(t?'https:':'http:')+'//www.googletagservices.com/tag/js/gpt.js';var s=document.getElementsByTagName('script')[0];s.parentNode.insertBefore(e,s)}(),googletag.cmd.push(function(){var e=''==sizesAdX?sizes:JSON.parse('['+sizesAdX+']'),t=googletag.defineSlot(adslotpath,e,divid).addService(googletag.pubads());googletag.pubads().addEventListener('slotRenderEnded',function(e){e.slot===t&&(stpd._winningBids.length>0?(isNaN(width)&&(window.frameElement.style.width=stpd._winningBids[0].width+'px'),isNaN(height)&&(window.frameElement.style.height=stpd._winningBids[0].height+'px')):pbr||(isNaN(width)&&(window.frameElement.style.width=e.size[0]+'px'),isNaN(height)&&(window.frameElement.style.height=e.size[1]+'px')),stpdLog())}),googletag.pubads().enableSingleRequest(),googletag.enableServices()}));\"></iframe>\n" +
                        "<script type=\"text/javascript\">window['pb_300x250_android']=\"\";setTimeout(function(){var a=document.getElementById(\"stpd_300x250_android\"),dk=parseInt('1'),dv=\"div-custom-ad-\"+(new Date).getTime()+\"-0\",c=\"googletag.cmd.push(function(){googletag.display('\"+dv+\"');});\";0==dk&&(c=''); var b=a.dataset.p1,d=\"<html><head><scr\"+\"ipt src='https://lv.adocean.pl/files/x/qbm/mjjghng/yemkfxnqwa/stpd171109.js'></scr\"+\"ipt><scr\"+\"ipt>var divid='\"+dv+\"',pb=window.parent['pb_300x250_android'];</scr\"+\"ipt><scr\"+\"ipt>\"+b+\"</scr\"+\"ipt></head><body style='text-align:center;height:100%;'><div style='position:relative;top:50%;-webkit-transform:translateY(-50%);-ms-transform:translateY(-50%);transform:translateY(-50%);' id='\"+dv+\"'><scr\"+\"ipt>\"+c+\"</scr\"+\"ipt></div></body></html>\",e=a.contentWindow.document;a.removeAttribute(\"data-p1\"),e.open(),e.write(d),e.close()},parseInt(\"0\"));</script>\n" +
                        "<!-- detect desktop/mob/tablet --><script>var deviceDetector=function(){var b=navigator.userAgent.toLowerCase(),a=function(a){void 0!==a&&(b=a.toLowerCase());return/(ipad|tablet|(android(?!.*mobile))|(windows(?!.*phone)(.*touch))|kindle|playbook|silk|(puffin(?!.*(IP|AP|WP))))/.test(b)?\"tablet\":/(mobi|ipod|phone|blackberry|opera mini|fennec|minimo|symbian|psp|nintendo ds|archos|skyfire|puffin|blazer|bolt|gobrowser|iris|maemo|semc|teashark|uzard)/.test(b)?\"phone\":\"desktop\"};return{device:a(),detect:a,isMobile:\"desktop\"!=a()?!0:!1,userAgent:b}}();</script><!-- parse useragent(browser/os name,version)--><script type=\"text/javascript\" src=\"https://cdn.jsdelivr.net/npm/ua-parser-js@0.7.17/src/ua-parser.min.js\"></script><script type=\"text/javascript\">var stpdw__300x250_android=document.querySelector(\"#stpd_300x250_android\").contentWindow;stpdw__300x250_android.googletag=stpdw__300x250_android.googletag||{};stpdw__300x250_android.googletag.cmd=stpdw__300x250_android.googletag.cmd||[];stpdw__300x250_android.googletag.cmd.push(function(){var google_time_start=new Date();stpdw__300x250_android.googletag.pubads().addEventListener('slotRenderEnded',function(event){var google_time_end=new Date();var google_time=google_time_end-google_time_start;if(stpdw__300x250_android.stpd._winningBids.length>0){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:0,msg:\"-\",winner:!1});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else if(!stpdw__300x250_android.pbr){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:biddings_results.winner_cpm,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else{var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google-passback\",time:google_time,cpm:0,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}})});function calculateSSPs__300x250_android(){var responses=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getBidResponses();var winners=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getAllWinningBids();var output=[];var ssp_cpms=[];var winner_cpm;Object.keys(responses).forEach(function(adUnitCode){var response=responses[adUnitCode];response.bids.forEach(function(bid){if(!!winners.find(function(winner){return winner.adId==bid.adId})){output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}else{ssp_cpms.push(bid.cpm);output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}})});winner_cpm=Math.max(...ssp_cpms)+0.01;return{output:output,winner_cpm:winner_cpm}}\n" +
                        "function calculateOtherUserData__300x250_android(output){var ad_placement_fullname=\"/NETWORK_CODE/portal.example_300x250_mobile_android\";var ad_placement=ad_placement_fullname.replace(\"/NETWORK_CODE/\",\"\");var user_data=new Object();user_data.bids_data=JSON.stringify(output);var parser=new UAParser();var user_agent_results=parser.getResult();user_data.ad_placement=ad_placement;user_data.domain=window.location.hostname;user_data.page_url=window.location.href;user_data.protocol=window.location.protocol;user_data.device=deviceDetector.device;user_data.browser_name=user_agent_results.browser.name+' ('+user_agent_results.browser.version+')';user_data.os=user_agent_results.os.name+' ('+user_agent_results.os.version+')';return user_data}\n" +
                        "function sendDataToNode__300x250_android(user_data){var xhttp=new XMLHttpRequest();xhttp.onreadystatechange=function(){if(xhttp.readyState===4){if(xhttp.status===200){}else{console.log(\"Error: \",xhttp.statusText)}}};xhttp.open(\"POST\",\"https://node.setupad.com/node/node.php\",!0);xhttp.setRequestHeader(\"Content-type\",\"application/x-www-form-urlencoded\");xhttp.send(\"&user_data=\"+JSON.stringify(user_data))}</script>";

            // The base URL gives the snippet an https origin, so window.location reads in its
            // scripts, the protocol check and cookie scope all resolve against it instead of an
            // empty data URL.
            holder.webView.loadDataWithBaseURL("https://portal.example/", your_ads, "text/html; charset=utf-8", "UTF-8", null);



            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 5000);


        }

        //jei esame paskutinyje tenkiname pridėti dar pora naujienu ir t.t.
        if (position == comments.size() - 1) {
            // Trace with page at 20: the check passes, and appendPage raises page to 21 and
            // requests page 21. Once page is 21 the check fails, so no higher page is requested.
            // While pending is set, binding the last row again starts nothing.
            if (page < 21 && pending == null) {
                // A bind of the last row sends a request unless one is still in flight.
                appendPage();
            }
        }

    }

    /**
     * A null list counts as empty, so no row is bound before data arrives.
     */
    @Override
    public int getItemCount() {

        if (comments == null) {
            return 0;
        } else {
            return comments.size();
        }

    }

    /**
     * Replaces the data and both request arguments in one step. Clearing pending makes any reply
     * still in flight fail the identity check in the callbacks, so rows meant for the old list are
     * never appended to the new one. page is left unchanged; callers reset it with setPage.
     */
    public void swap(List<Zinute> comments, int sex, int order) {

        this.comments = comments;

        this.sex = sex;

        this.order = order;

        this.pending = null;

        // Refreshes the whole list, because the new list may differ at every position.
        notifyDataSetChanged();

    }

    /**
     * Sets the number of the last page already present in comments, and the next appendPage asks
     * for page + 1. For example, after setPage(1), a bind of the last row requests page 2.
     */
    public void setPage(int page) {

        this.page = page;

    }

    //šiūnčiame naujus užklausimas ir viska dedame i komentarus
    private void appendPage() {

        // Incremented before the call and rolled back when it fails or returns an error, so that
        // page is asked for again.
        page++;

        // Built from the current cookie, sex, order and the already raised page. It is stored
        // before enqueue so the guard in onBindViewHolder sees it at once.
        pending = apiService.hot_messages(cookie, sex, order, page);
        // enqueue runs the request away from the calling thread. On Android, Retrofit delivers the
        // callbacks on the main thread, where binding also happens, so page and pending are
        // touched from one thread only.
        pending.enqueue(new Callback<HotLineRequest>() {
            @Override
            public void onResponse(Call<HotLineRequest> call, Response<HotLineRequest> response) {
                // A reply to a request made before a swap is dropped.
                if (call != pending) return;
                // Cleared before any branch runs, so whatever the outcome, the next bind of the
                // last row may send a request again.
                pending = null;
                if (response.isSuccessful()) {
                    // Messages are used only when the body reports error 0 and a logged-in
                    // session.
                    if (response.body().getError() == 0 && response.body().getLoginned()) {

                        // A null message list adds nothing and leaves page at its raised value, so
                        // the following request moves on to the next page number.
                        if (response.body().getZinutes() != null) {

                            comments.addAll(response.body().getZinutes());

                            // A non-VIP session gets one ad row after each page; for example, a
                            // page of 20 messages adds 21 elements, the last one null.
                            if (!session.isVip()) {

                                comments.add(null);

                            }

                            // Redraws every row, including the newly appended messages and the ad
                            // marker.
                            notifyDataSetChanged();

                        }

                    } else {
                        // An error or logged-out response adds nothing, and page steps back.
                        page--;
                        Log.e("xxxxxxx data", "logout");
                    }
                } else {
                    // A non-2xx HTTP status is handled like an error body: page steps back and
                    // nothing is added.
                    page--;
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<HotLineRequest> call, Throwable t) {
                // A network failure leaves the list unchanged, and the next bind of the last row
                // asks for the same page again.
                if (call != pending) return;
                // Cleared before page steps back, so the next bind of the last row can retry.
                pending = null;
                page--;
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

    /**
     * Returns the element as stored, so ad positions yield null and callers must check before
     * using the result.
     */
    public Zinute getMessage(int position) {

        return comments.get(position);

    }

}
