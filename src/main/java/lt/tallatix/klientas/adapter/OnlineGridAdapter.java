/*
 * Feeds a grid of online users to an Android list view and loads later pages from the server as
 * the user scrolls down. getView binds each non-null entry to a name and a Glide thumbnail fetched
 * by user id, and turns a null entry into an ad slot holding a WebView banner. Binding the last
 * row starts appendPage, which asks APIService for the next page with the stored filters and
 * appends the reply to the same list. getView, swap and the Retrofit callbacks share the page
 * counter, the in-flight call and the list. swap replaces the list and filters, and any reply
 * still pending is then ignored.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.OnlineRequest;
import lt.tallatix.klientas.pojo.UserOnline;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineGridAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference, not copied, so rows that appendPage adds also appear in the caller's
     * list. A null element stands for an ad slot rather than a user.
     */
    private List<UserOnline> users;
    APIService apiService;
    /**
     * Sent as the first argument of every page request.
     */
    private String cookie;
    private Session session;
    /**
     * Highest page number known to exist; getView starts no further load once page has reached it.
     */
    private int lastPage;
    /**
     * Number of the last page requested. It starts at 1, which counts the list given to the
     * constructor as page 1. appendPage raises it before each request and lowers it again on any
     * failure.
     */
    private int page=1;
    /**
     * The page request in flight, or null. getView starts no new request while it is set, and the
     * callbacks compare against it to drop replies to calls that swap has orphaned.
     */
    private Call<OnlineRequest> pending;
    /**
     * Filter values sent unchanged with every page request; only the constructor and swap set
     * them.
     */
    private int sex;
    private int ageFrom;
    private int ageTo;
    private int userFilter;

    public OnlineGridAdapter(Context c, List<UserOnline> onlineUsers, String cookie, APIService apiService,
                             int sex, int ageFrom, int ageTo, int userFilter, int lastPage) {
        this.mContext = c;
        this.users = onlineUsers;
        this.apiService = apiService;
        this.cookie=cookie;
        this.sex=sex;
        this.ageFrom=ageFrom;
        this.ageTo=ageTo;
        this.userFilter=userFilter;
        session=new Session(c);
        this.lastPage=lastPage;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while a null element still counts as a row (an ad slot).
        return users == null ? 0 : users.size();
    }

    @Override
    public long getItemId(int position) {
        // Ad slots (null entries) get id 0. For a user, the Integer id is narrowed to int and then
        // widened to long.
        return (long) (users.get(position)==null?0:users.get(position).getId().intValue());
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        // A fresh view is inflated on every call and convertView is never reused, so each bind of
        // an ad slot builds a new WebView and loads the banner again.
        inflater = LayoutInflater.from(mContext);
        View v;
        if (users.get(position) != null) {
            v = inflater.inflate(R.layout.friends_item, null); // inflate the layout
            ImageView imageView = v.findViewById(R.id.photo);
            TextView name=v.findViewById(R.id.name);
            // The thumbnail is keyed by getItemId, that is the user id, with a requested width of
            // 200; the SOURCE strategy keeps the original download in Glide's disk cache.
            Glide.with(mContext)
                    .load("https://api.sample-portal.example/get_minifoto.php?id="+getItemId(position)+"&width=200")
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
            name.setText(users.get(position).getName());
            Log.e("size "+users.size() ,"position: "+position);

        } else {//BANNER: a null entry marks an ad slot
            // This bare layout is what gets returned, with no name or photo set, when the entry
            // before this ad slot is also null.
            v = inflater.inflate(R.layout.friends_item, null);
            // The banner is built only when the preceding row is a user, so two adjacent null
            // entries yield one banner followed by one blank cell.
            UserOnline user1=users.get(position-1);
            if(user1!=null){
                // Cookie acceptance is switched on for the whole app here, and for third-party
                // origins on this WebView below, before the banner markup is loaded.
                CookieManager.getInstance().setAcceptCookie(true);
                v = inflater.inflate(R.layout.item_empty, null);
                // The banner becomes VISIBLE only through the height check below; its starting
                // visibility comes from the item_empty layout.
                WebView adView = v.findViewById(R.id.webview);
                CookieManager.getInstance().setAcceptThirdPartyCookies(adView, true);
                adView.setWebViewClient(new WebViewController());
                adView.getSettings().setAppCacheMaxSize( 10 * 1024 * 1024 ); // 10MB
                CookieSyncManager.createInstance(mContext);
                CookieSyncManager.getInstance().startSync();

                // JavaScript has to be enabled before loading, because the markup creates, fills
                // and sizes its iframes from script.
                adView.getSettings().setJavaScriptEnabled(true);
                // The HTML is loaded inline with a fixed https base URL, which serves as the page
                // origin for relative paths and cookies. It is declared as text/html in UTF-8,
                // with no history URL.
                adView.loadDataWithBaseURL("https://sample-portal.example/","<iframe id=\"stpd_300x250_android\" FRAMEBORDER=\"0\" SCROLLING=\"no\" MARGINHEIGHT=\"0\" MARGINWIDTH=\"0\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\"\n" +
                        "        ALLOWTRANSPARENCY=\"true\" WIDTH=\"300\" HEIGHT=\"\" data-p1=\"function refreshAuction(){stpd.adserverRequestSent=!1,stpd.requestBids({bidsBackHandler:sendAdserverRequest})}function sendAdserverRequest(){if(!stpd.adserverRequestSent)if(stpd.adserverRequestSent=!0,usedfp)googletag.cmd.push(function(){stpd.que.push(function(){stpd.setTargetingForGPTAsync(),googletag.pubads().refresh()})});else{var e,t=stpd.getAdserverTargetingForAdUnitCode(divid);if(t&&t.hb_adid){var s=t.hb_size.split('x');e=createIframe(s[0],s[1]),stpd.renderAd(e,t.hb_adid),isNaN(width)&&(window.frameElement.style.width=s[0]+'px'),isNaN(height)&&(window.frameElement.style.height=s[1]+'px'),stpdLog()}else e=createIframe(isNaN(pwidth)?wt:pwidth,isNaN(pheight)?ht:pheight),window.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',window.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',stpdPassback(e),stpdLog('p')}}function stpdLog(e){if(stpddb){var t=stpd._winningBids.length>0?stpd._winningBids[0].bidder:'google';'p'==e&&(t='passback');var s=''==adslotpath?divid:adslotpath,a=stpd.getBidResponses(),i=[];for(var d in a)if(a.hasOwnProperty(d)){console.log('AdSlot: '+s+'; Winner: '+t);for(var n=a[d].bids,r=0;r<n.length;r++){var E=n[r];i.push({bidder:E.bidder,time:E.timeToRespond,cpm:E.cpm,msg:E.statusMessage})}}if(i.length)if(console.table)console.table(i);else for(var A=0;A<i.length;A++)console.log(i[A]);else console.warn('NO prebid responses')}}!function(e,t,s,a,i,d,n){e.GoogleAnalyticsObject=i,e[i]=e[i]||function(){(e[i].q=e[i].q||[]).push(arguments)},e[i].l=1*new Date,d=t.createElement(s),n=t.getElementsByTagName(s)[0],d.async=1,d.src='https://www.google-analytics.com/analytics.js',n.parentNode.insertBefore(d,n)}(window,document,'script',0,'ga'),ga('create','UA-XXXXXXXX-X','auto');var adslotpath='/NETWORK_CODE/sample-portal.example_300x250_mobile_android',width=parseInt('300'),height=parseInt(''),pwidth=parseInt(''),pheight=parseInt(''),sizes=JSON.parse('[[300,250],[250,250],[200,200],[300,100],[300,50]]'),sizesAdX='',usedfp=parseInt('1'),currencyAdjustment=parseFloat('0.85'),buckets=[[parseFloat('4'),parseFloat('0.01')],[parseFloat('5'),parseFloat('0.1')],[parseFloat('20'),parseFloat('0.5')]],PREBID_TIMEOUT=parseInt('1000'),rubicon=[{bidder:'rubicon',params:{accountId:'RUBICON_ACCOUNT_ID',siteId:'RUBICON_SITE_ID',zoneId:'RUBICON_ZONE_ID'}},parseFloat('0.8'),parseInt('1')],adform=[{bidder:'adform',params:{mid:'ADFORM_MID'}},parseFloat('0.9'),parseInt('1')],appnexus=[{bidder:'appnexusAst',params:{placementId:'APPNEXUS_PLACEMENT_ID',allowSmallerSizes:!!parseInt('1')}},parseFloat('0.85')*currencyAdjustment,parseInt('1')],openx=[{bidder:'openx',params:{jstag_url:'',unit:''}},parseFloat('1'),parseInt('0')],pubmatic=[{bidder:'pubmatic',params:{publisherId:'PUBMATIC_PUBLISHER_ID',adSlot:''}},parseFloat('0.92')*currencyAdjustment,parseInt('0')],smartadserver=[{bidder:'smartadserver',params:{domain:'https://www3.smartadserver.com',siteId:'',pageId:'',formatId:''}},parseFloat('0.85'),parseInt('0')],criteo=[{bidder:'criteo',params:{zoneId:''}},parseFloat('1'),parseInt('0')],brealtime=[{bidder:'brealtime',params:{placementId:''}},parseFloat('0.8')*currencyAdjustment,parseInt('0')],sovrn=[{bidder:'sovrn',params:{tagid:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],admixer=[{bidder:'admixer',params:{zone:''}},parseFloat('0.85'),parseInt('0')],pulsepoint=[{bidder:'pulsepoint',params:{cf:'300X250',cp:'PULSEPOINT_CP',ct:'PULSEPOINT_CT'}},parseFloat('1')*currencyAdjustment,parseInt('1')],indexexchange=[{bidder:'indexExchange',params:{id:'sample-portal.example_300x250_mobile_android',siteID:'INDEX_SITE_ID'}},parseFloat('1')*currencyAdjustment,parseInt('1')],improvedigital=[{bidder:'improvedigital',params:{placementId:'IMPROVEDIGITAL_PLACEMENT_ID'}},parseFloat('0.8')*currencyAdjustment,parseInt('1')],smartyads=[{bidder:'smartyads',params:{banner_id:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],adocean=[{bidder:'adocean',params:{slaveId:'',masterId:'',emiter:''}},parseFloat('1'),parseInt('0')],adUnits=[{code:divid,sizes:sizes,bids:[]}],stpddb=/^(.*;)?\\s*stpd_bids\\s*=/.test(document.cookie),pbr=!1,i,wt=sizes[0][0],ht=[0][1];for(i=1;i<sizes.length;++i)wt<sizes[i][0]&&(wt=sizes[i][0]),ht<sizes[i][1]&&(ht=sizes[i][1]);window.frameElement.style.width=isNaN(width)?wt:width+'px',window.frameElement.style.height=isNaN(height)?ht:height+'px';var createIframe=function(e,t){var s=document.createElement('iframe');return s.setAttribute('FRAMEBORDER','0'),s.setAttribute('SCROLLING','no'),s.setAttribute('MARGINHEIGHT','0'),s.setAttribute('MARGINWIDTH','0'),s.setAttribute('ALLOWTRANSPARENCY','true'),s.style.width=e+'px',s.style.height=t+'px',document.getElementById(divid).appendChild(s),s.contentWindow.document},stpdPassback=function(e){pbr=!0;var t=''==adslotpath?divid:adslotpath;''==pb?stpddb&&console.log('Passback not defined for Ad Slot: '+t):(stpddb&&console.log('Passback rendered for Ad Slot: '+t),usedfp&&(e.defaultView.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',e.defaultView.parent.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.parent.frameElement.style.height=isNaN(pheight)?ht:pheight+'px'),e.write(pb),e.close())};rubicon[2]&&adUnits[0].bids.push(rubicon[0]),adform[2]&&adUnits[0].bids.push(adform[0]),appnexus[2]&&adUnits[0].bids.push(appnexus[0]),openx[2]&&adUnits[0].bids.push(openx[0]),pubmatic[2]&&adUnits[0].bids.push(pubmatic[0]),smartadserver[2]&&adUnits[0].bids.push(smartadserver[0]),criteo[2]&&adUnits[0].bids.push(criteo[0]),brealtime[2]&&adUnits[0].bids.push(brealtime[0]),sovrn[2]&&adUnits[0].bids.push(sovrn[0]),admixer[2]&&adUnits[0].bids.push(admixer[0]),pulsepoint[2]&&adUnits[0].bids.push(pulsepoint[0]),indexexchange[2]&&adUnits[0].bids.push(indexexchange[0]),improvedigital[2]&&adUnits[0].bids.push(improvedigital[0]),smartyads[2]&&adUnits[0].bids.push(smartyads[0]),adocean[2]&&adUnits[0].bids.push(adocean[0]);var stpd=stpd||{};if(stpd.que=stpd.que||[],stpd.que.push(function(){stpd.enableAnalytics({provider:'ga',options:{global:'ga',enableDistribution:!1}})}),stpd.bidderSettings={standard:{alwaysUseBid:!1,adserverTargeting:[{key:'hb_bidder',val:function(e){return e.bidderCode}},{key:'hb_adid',val:function(e){return e.adId}},{key:'hb_pb',val:function(e){var t=e.cpm;return t<buckets[0][0]?(Math.floor(t/buckets[0][1])*buckets[0][1]).toFixed(2):t<buckets[1][0]?(Math.floor(t/buckets[1][1])*buckets[1][1]).toFixed(2):t<buckets[2][0]?(Math.floor(t/buckets[2][1])*buckets[2][1]).toFixed(2):buckets[2][0].toFixed(2)}},{key:'hb_size',val:function(e){return e.size}}]},rubicon:{bidCpmAdjustment:function(e){return e*rubicon[1]}},adform:{bidCpmAdjustment:function(e){return e*adform[1]}},appnexus:{bidCpmAdjustment:function(e){return e*appnexus[1]}},openx:{bidCpmAdjustment:function(e){return e*openx[1]}},pubmatic:{bidCpmAdjustment:function(e){return e*pubmatic[1]}},smartadserver:{bidCpmAdjustment:function(e){return e*smartadserver[1]}},criteo:{bidCpmAdjustment:function(e){return e*criteo[1]}},brealtime:{bidCpmAdjustment:function(e){return e*brealtime[1]}},sovrn:{bidCpmAdjustment:function(e){return e*sovrn[1]}},admixer:{bidCpmAdjustment:function(e){return e*admixer[1]}},pulsepoint:{bidCpmAdjustment:function(e){return e*pulsepoint[1]}},indexexchange:{bidCpmAdjustment:function(e){return e*indexexchange[1]}},improvedigital:{bidCpmAdjustment:function(e){return e*improvedigital[1]}},smartyads:{bidCpmAdjustment:function(e){return e*smartyads[1]}},adocean:{bidCpmAdjustment:function(e){return e*adocean[1]}}},usedfp){var googletag=googletag||{};googletag.cmd=googletag.cmd||[],googletag.cmd.push(function(){var e='m.sample-portal.example';googletag.pubads().set('page_url',e),googletag.pubads().disableInitialLoad()})}stpd.que.push(function(){stpd.addAdUnits(adUnits),stpd.requestBids({bidsBackHandler:sendAdserverRequest})}),setTimeout(function(){sendAdserverRequest()},PREBID_TIMEOUT),usedfp&&(!function(){var e=document.createElement('script');e.async=!0,e.type='text/javascript';var t='https:'==document.location.protocol;e.src=(t?'https:':'http:')+'//www.googletagservices.com/tag/js/gpt.js';var s=document.getElementsByTagName('script')[0];s.parentNode.insertBefore(e,s)}(),googletag.cmd.push(function(){var e=''==sizesAdX?sizes:JSON.parse('['+sizesAdX+']'),t=googletag.defineSlot(adslotpath,e,divid).addService(googletag.pubads());googletag.pubads().addEventListener('slotRenderEnded',function(e){e.slot===t&&(stpd._winningBids.length>0?(isNaN(width)&&(window.frameElement.style.width=stpd._winningBids[0].width+'px'),isNaN(height)&&(window.frameElement.style.height=stpd._winningBids[0].height+'px')):pbr||(isNaN(width)&&(window.frameElement.style.width=e.size[0]+'px'),isNaN(height)&&(window.frameElement.style.height=e.size[1]+'px')),stpdLog())}),googletag.pubads().enableSingleRequest(),googletag.enableServices()}));\"></iframe>\n" +
                        "<script type=\"text/javascript\">window['pb_300x250_android']=\"\";setTimeout(function(){var a=document.getElementById(\"stpd_300x250_android\"),dk=parseInt('1'),dv=\"div-custom-ad-\"+(new Date).getTime()+\"-0\",c=\"googletag.cmd.push(function(){googletag.display('\"+dv+\"');});\";0==dk&&(c=''); var b=a.dataset.p1,d=\"<html><head><scr\"+\"ipt src='https://lv.adocean.pl/files/x/qbm/mjjghng/yemkfxnqwa/stpd171109.js'></scr\"+\"ipt><scr\"+\"ipt>var divid='\"+dv+\"',pb=window.parent['pb_300x250_android'];</scr\"+\"ipt><scr\"+\"ipt>\"+b+\"</scr\"+\"ipt></head><body style='text-align:center;height:100%;'><div style='position:relative;top:50%;-webkit-transform:translateY(-50%);-ms-transform:translateY(-50%);transform:translateY(-50%);' id='\"+dv+\"'><scr\"+\"ipt>\"+c+\"</scr\"+\"ipt></div></body></html>\",e=a.contentWindow.document;a.removeAttribute(\"data-p1\"),e.open(),e.write(d),e.close()},parseInt(\"0\"));</script>\n" +
                        "<!-- detect desktop/mob/tablet --><script>var deviceDetector=function(){var b=navigator.userAgent.toLowerCase(),a=function(a){void 0!==a&&(b=a.toLowerCase());return/(ipad|tablet|(android(?!.*mobile))|(windows(?!.*phone)(.*touch))|kindle|playbook|silk|(puffin(?!.*(IP|AP|WP))))/.test(b)?\"tablet\":/(mobi|ipod|phone|blackberry|opera mini|fennec|minimo|symbian|psp|nintendo ds|archos|skyfire|puffin|blazer|bolt|gobrowser|iris|maemo|semc|teashark|uzard)/.test(b)?\"phone\":\"desktop\"};return{device:a(),detect:a,isMobile:\"desktop\"!=a()?!0:!1,userAgent:b}}();</script><!-- parse useragent(browser/os name,version)--><script type=\"text/javascript\" src=\"https://cdn.jsdelivr.net/npm/ua-parser-js@0.7.17/src/ua-parser.min.js\"></script><script type=\"text/javascript\">var stpdw__300x250_android=document.querySelector(\"#stpd_300x250_android\").contentWindow;stpdw__300x250_android.googletag=stpdw__300x250_android.googletag||{};stpdw__300x250_android.googletag.cmd=stpdw__300x250_android.googletag.cmd||[];stpdw__300x250_android.googletag.cmd.push(function(){var google_time_start=new Date();stpdw__300x250_android.googletag.pubads().addEventListener('slotRenderEnded',function(event){var google_time_end=new Date();var google_time=google_time_end-google_time_start;if(stpdw__300x250_android.stpd._winningBids.length>0){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:0,msg:\"-\",winner:!1});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else if(!stpdw__300x250_android.pbr){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:biddings_results.winner_cpm,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else{var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google-passback\",time:google_time,cpm:0,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}})});function calculateSSPs__300x250_android(){var responses=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getBidResponses();var winners=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getAllWinningBids();var output=[];var ssp_cpms=[];var winner_cpm;Object.keys(responses).forEach(function(adUnitCode){var response=responses[adUnitCode];response.bids.forEach(function(bid){if(!!winners.find(function(winner){return winner.adId==bid.adId})){output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}else{ssp_cpms.push(bid.cpm);output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}})});winner_cpm=Math.max(...ssp_cpms)+0.01;return{output:output,winner_cpm:winner_cpm}}\n" +
                        "function calculateOtherUserData__300x250_android(output){var ad_placement_fullname=\"/NETWORK_CODE/sample-portal.example_300x250_mobile_android\";var ad_placement=ad_placement_fullname.replace(\"/NETWORK_CODE/\",\"\");var user_data=new Object();user_data.bids_data=JSON.stringify(output);var parser=new UAParser();var user_agent_results=parser.getResult();user_data.ad_placement=ad_placement;user_data.domain=window.location.hostname;user_data.page_url=window.location.href;user_data.protocol=window.location.protocol;user_data.device=deviceDetector.device;user_data.browser_name=user_agent_results.browser.name+' ('+user_agent_results.browser.version+')';user_data.os=user_agent_results.os.name+' ('+user_agent_results.os.version+')';return user_data}\n" +
                        "function sendDataToNode__300x250_android(user_data){var xhttp=new XMLHttpRequest();xhttp.onreadystatechange=function(){if(xhttp.readyState===4){if(xhttp.status===200){}else{console.log(\"Error: \",xhttp.statusText)}}};xhttp.open(\"POST\",\"https://node.setupad.com/node/node.php\",!0);xhttp.setRequestHeader(\"Content-type\",\"application/x-www-form-urlencoded\");xhttp.send(\"&user_data=\"+JSON.stringify(user_data))}</script>", "text/html; charset=utf-8", "UTF-8", null);

                // show the banner only once the ad iframe has got a height
                Handler handler = new Handler();
                // After 5000 ms the inline height of the page's first iframe is read. The Handler
                // posts to the looper of the thread that built it, the one running getView.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The callback receives the script's value JSON-encoded, so an empty
                        // height arrives as two quote characters and a null result as the text
                        // null.
                        adView.evaluateJavascript("(function() { return document.getElementsByTagName('iframe')[0].style.height; })();",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        // Only a non-empty height, a string like "250px", makes
                                        // the banner visible. The raw value is logged either way.
                                        if(!s.equals("null") && !s.equals("\"\"")){
                                            adView.setVisibility(View.VISIBLE);
                                        }
                                        Log.e("LogName--------------", s);
                                    }
                                });
                    }
                }, 5000);
            }
        }

        // Binding the last row while more pages remain starts the next page load, unless one is
        // still in flight.
        if(position==users.size()-1 && lastPage>page && pending==null){
            // Example: with page 1 and lastPage 3, binding the last row requests page 2. After
            // that succeeds, binding the new last row requests page 3, and then lastPage > page
            // fails and loading stops, unless a reply has raised lastPage.
            appendPage();
        }
        return v;
    }


    /**
     * Replaces the list and filters for a new query. Clearing pending lets the next bind of the
     * last row load at once and makes any reply to the old request fail the identity check in
     * appendPage's callbacks. page is left unchanged; use setPage to set it.
     */
    public void swap(List<UserOnline> onlineUsers, int sex, int ageFrom, int ageTo, int userFilter, int lastPage){
        users = onlineUsers;
        this.sex=sex;
        this.ageFrom=ageFrom;
        this.ageTo=ageTo;
        this.userFilter=userFilter;
        this.lastPage=lastPage;
        this.pending=null;
        notifyDataSetChanged();
    }

    /**
     * Sets the number of the page the current list ends with; appendPage asks for page + 1 next.
     */
    public void setPage(int page){
        this.page=page;
    }

    private void appendPage(){
        // Raised before the call, so the request carries the new page number.
        page++;
        pending = apiService.onlineUsers(cookie, sex, ageFrom, ageTo, page, userFilter,0);
        pending.enqueue(new Callback<OnlineRequest>() {
            @Override
            public void onResponse(Call<OnlineRequest> call, Response<OnlineRequest> response) {
                // A reply to a request made before a swap is dropped.
                if (call != pending) return;
                // Cleared before the outcome is checked, so every reply, good or bad, lets a later
                // bind start another request.
                pending = null;
                if (response.isSuccessful()) {
                    // The body must report error 0 and a logged-in session; any other reply counts
                    // as rejected.
                    if(response.body().getError().intValue()==0 && response.body().getLoginned()){//LOGINNED
                        // An accepted reply with a null user list adds nothing and leaves page
                        // raised, so that page number is not requested again.
                        if(response.body().getUsersList()!=null){
                            // Rows are appended to the shared list in reply order. lastPage is
                            // refreshed from the reply, so loading can go on or stop earlier if
                            // the server's count changes.
                            users.addAll(response.body().getUsersList());
                            lastPage=response.body().getLastPage();
                            notifyDataSetChanged();
                        }
                    }else{//NOT LOGINNED
                        // A rejected or failed response steps page back, so the next load asks
                        // for the same page again.
                        page--;
                        Log.e("xxxxxxx data", "logout");
                    }
                }else{
                    // An HTTP error status steps page back, just like a rejected body.
                    page--;
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<OnlineRequest> call, Throwable t) {
                // Network and conversion failures follow the same rules: ignored if orphaned by
                // swap, otherwise page steps back. Example: a failed page 2 sets page to 1, and
                // the next bind of the last row asks for page 2 again.
                if (call != pending) return;
                pending = null;
                page--;
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

}
