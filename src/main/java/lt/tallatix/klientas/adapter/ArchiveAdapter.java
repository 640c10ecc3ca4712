/*
 * Shows a paged list of message entries in a RecyclerView. Each non-null entry gets a card with
 * the sender photo, the sender name and an HTML body, and each null entry becomes a web view that
 * loads ad markup. Binding the last row calls appendPage, which fetches the next page with Ion,
 * sends the session cookie, and appends the results to the shared mail list. The fields page,
 * lastPage, cat and loading hold paging state that is shared by onBindViewHolder, swap, setPage
 * and the request callback. swap resets that state for a new list, and the callback compares list
 * identity so a late reply is not added to a list that has been replaced.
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
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.archive.Archive;
import lt.tallatix.klientas.pojo.archive.Mlist;
import lt.tallatix.klientas.tools.Constants;
import lt.tallatix.klientas.tools.Session;
import lt.tallatix.klientas.tools.URLImageParser;

public class ArchiveAdapter extends RecyclerView.Adapter<ArchiveAdapter.MyViewHolder> {

    APIService apiService;
    Context context;
    private List<Mlist> mail;
    private String cookie;
    /**
     * Supplies the Cookie header sent with each page request and the VIP flag that decides whether
     * an ad slot goes before an appended page.
     */
    private Session session;
    /**
     * page is the last page number requested, starting at 1, so the first append asks for page 2.
     * lastPage is the page count from the server and stays 10 until the first append reply
     * arrives. cat indexes Constants.mailCategoriesW to pick the category query. For example, page
     * 3 with lastPage 3 means no further request is made.
     */
    private int page = 1, lastPage = 10, cat = 0;
    /**
     * True while an append request is in flight. It stops a second request when the last row is
     * bound again, for example when the user scrolls back and forth near the end.
     */
    private boolean loading;



    /**
     * Keeps a reference to the caller's list, not a copy, so rows appended here are also visible
     * to the caller, and changes made by the caller show up here.
     */
    public ArchiveAdapter(Context context, List<Mlist> mail, APIService apiService,String cookie) {
        this.mail = mail;
        this.context = context;
        this.apiService = apiService;
        this.cookie = cookie;
        this.session= new Session(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Every row inflates the same layout, which holds both the message card and the web view,
        // and binding decides which one is visible. attachToRoot is false because RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mail, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * There is only one view type, so a recycled holder may have shown an ad before, or a message
     * before. Each branch therefore sets the visibility of both the card and the web view, and
     * none of it carries over from the previous use.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A null entry is an ad row. For a message row, a null getMsgs or getMsg shows the sender
        // name as the text.
        if (mail.get(position) != null) {
            holder.comment.setVisibility(View.VISIBLE);
            holder.webView.setVisibility(View.GONE);
            if (mail.get(position).getMsgs() != null) {
                // The parser is passed as the ImageGetter, so it turns img tags in the message
                // HTML into drawables for holder.text.
                URLImageParser p = new URLImageParser(holder.text, context);
                if (mail.get(position).getMsgs().getMsg() != null) {
                    // The TagHandler is null, so tags that Html does not know are dropped and
                    // their inner text is kept.
                    Spanned htmlSpan = Html.fromHtml(mail.get(position).getMsgs().getMsg(), p, null);
                    holder.text.setText(htmlSpan);
                } else {
                    holder.text.setText(mail.get(position).getFName());
                }
            }else{
                holder.text.setText(mail.get(position).getFName());
            }
            // The sender name fills the from field whichever text branch ran above.
            holder.from.setText(mail.get(position).getFName());
            // The photo URL is built from the sender id with a fixed width of 200. fitCenter
            // scales the image to fit inside the view and keeps its aspect ratio.
            Glide.with(context)
                    .load("https://api.portal.example/get_minifoto.php?id=" + mail.get(position).getFId() + "&width=200")
                    .fitCenter()
                    .into(holder.photo);
        }else{
            // A null entry marks an ad slot rendered in the web view
            CookieManager.getInstance().setAcceptCookie(true);
            // Third-party cookies are enabled for each web view, because the markup loads scripts
            // and nested iframes from hosts other than the base URL.
            CookieManager.getInstance().setAcceptThirdPartyCookies(holder.webView, true);


            // This reverses what the message branch did, so a holder reused from a message row
            // hides its card.
            holder.comment.setVisibility(View.GONE);
            holder.webView.setVisibility(View.VISIBLE);
            holder.webView.setWebViewClient(new WebViewController());
            // 1024 * 1024 * 10 = 10,485,760 bytes, which is 10 MB of application cache for this
            // web view.
            holder.webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
            // CookieSyncManager needs createInstance before getInstance, or getInstance throws
            // IllegalStateException. Because of that, the two calls must stay in this order.
            CookieSyncManager.createInstance(context);

            CookieSyncManager.getInstance().startSync();
            // The ad is built entirely by scripts inside the markup, so without JavaScript the
            // iframe stays empty.
            holder.webView.getSettings().setJavaScriptEnabled(true);
            // The markup has an iframe whose data-p1 attribute carries the ad script. A zero-delay
            // timeout writes a document into that iframe with the script and a div id made from
            // the current time. Further scripts gather bid results and device and browser details
            // when the slot renders, then post them to a remote endpoint. The https base URL gives
            // the page an https origin, and the scripts read that through
            // document.location.protocol. History URL is null.
            holder.webView.loadDataWithBaseURL("https://portal.example/", "<iframe id=\"stpd_300x250_android\" FRAMEBORDER=\"0\" SCROLLING=\"no\" MARGINHEIGHT=\"0\" MARGINWIDTH=\"0\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\"\n" +
                    "        ALLOWTRANSPARENCY=\"true\" WIDTH=\"300\" HEIGHT=\"\" data-p1=\"function refreshAuction(){stpd.adserverRequestSent=!1,stpd.requestBids({bidsBackHandler:sendAdserverRequest})}function sendAdserverRequest(){if(!stpd.adserverRequestSent)if(stpd.adserverRequestSent=!0,usedfp)googletag.cmd.push(function(){stpd.que.push(function(){stpd.setTargetingForGPTAsync(),googletag.pubads().refresh()})});else{var e,t=stpd.getAdserverTargetingForAdUnitCode(divid);if(t&&t.hb_adid){var s=t.hb_size.split('x');e=createIframe(s[0],s[1]),stpd.renderAd(e,t.hb_adid),isNaN(width)&&(window.frameElement.style.width=s[0]+'px'),isNaN(height)&&(window.frameElement.style.height=s[1]+'px'),stpdLog()}else e=createIframe(isNaN(pwidth)?wt:pwidth,isNaN(pheight)?ht:pheight),window.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',window.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',stpdPassback(e),stpdLog('p')}}function stpdLog(e){if(stpddb){var t=stpd._winningBids.length>0?stpd._winningBids[0].bidder:'google';'p'==e&&(t='passback');var s=''==adslotpath?divid:adslotpath,a=stpd.getBidResponses(),i=[];for(var d in a)if(a.hasOwnProperty(d)){console.log('AdSlot: '+s+'; Winner: '+t);for(var n=a[d].bids,r=0;r<n.length;r++){var E=n[r];i.push({bidder:E.bidder,time:E.timeToRespond,cpm:E.cpm,msg:E.statusMessage})}}if(i.length)if(console.table)console.table(i);else for(var A=0;A<i.length;A++)console.log(i[A]);else console.warn('NO prebid responses')}}!function(e,t,s,a,i,d,n){e.GoogleAnalyticsObject=i,e[i]=e[i]||function(){(e[i].q=e[i].q||[]).push(arguments)},e[i].l=1*new Date,d=t.createElement(s),n=t.getElementsByTagName(s)[0],d.async=1,d.src='https://www.google-analytics.com/analytics.js',n.parentNode.insertBefore(d,n)}(window,document,'script',0,'ga'),ga('create','UA-XXXXXXXX-X','auto');var adslotpath='/NETWORK_CODE/AD_UNIT_300x250_mobile_android',width=parseInt('300'),height=parseInt(''),pwidth=parseInt(''),pheight=parseInt(''),sizes=JSON.parse('[[300,250],[250,250],[200,200],[300,100],[300,50]]'),sizesAdX='',usedfp=parseInt('1'),currencyAdjustment=parseFloat('0.85'),buckets=[[parseFloat('4'),parseFloat('0.01')],[parseFloat('5'),parseFloat('0.1')],[parseFloat('20'),parseFloat('0.5')]],PREBID_TIMEOUT=parseInt('1000'),rubicon=[{bidder:'rubicon',params:{accountId:'RUBICON_ACCOUNT_ID',siteId:'RUBICON_SITE_ID',zoneId:'RUBICON_ZONE_ID'}},parseFloat('0.8'),parseInt('1')],adform=[{bidder:'adform',params:{mid:'ADFORM_MID'}},parseFloat('0.9'),parseInt('1')],appnexus=[{bidder:'appnexusAst',params:{placementId:'APPNEXUS_PLACEMENT_ID',allowSmallerSizes:!!parseInt('1')}},parseFloat('0.85')*currencyAdjustment,parseInt('1')],openx=[{bidder:'openx',params:{jstag_url:'',unit:''}},parseFloat('1'),parseInt('0')],pubmatic=[{bidder:'pubmatic',params:{publisherId:'PUBMATIC_PUBLISHER_ID',adSlot:''}},parseFloat('0.92')*currencyAdjustment,parseInt('0')],smartadserver=[{bidder:'smartadserver',params:{domain:'https://www3.smartadserver.com',siteId:'',pageId:'',formatId:''}},parseFloat('0.85'),parseInt('0')],criteo=[{bidder:'criteo',params:{zoneId:''}},parseFloat('1'),parseInt('0')],brealtime=[{bidder:'brealtime',params:{placementId:''}},parseFloat('0.8')*currencyAdjustment,parseInt('0')],sovrn=[{bidder:'sovrn',params:{tagid:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],admixer=[{bidder:'admixer',params:{zone:''}},parseFloat('0.85'),parseInt('0')],pulsepoint=[{bidder:'pulsepoint',params:{cf:'300X250',cp:'PULSEPOINT_CP',ct:'PULSEPOINT_CT'}},parseFloat('1')*currencyAdjustment,parseInt('1')],indexexchange=[{bidder:'indexExchange',params:{id:'AD_UNIT_300x250_mobile_android',siteID:'INDEX_SITE_ID'}},parseFloat('1')*currencyAdjustment,parseInt('1')],improvedigital=[{bidder:'improvedigital',params:{placementId:'IMPROVEDIGITAL_PLACEMENT_ID'}},parseFloat('0.8')*currencyAdjustment,parseInt('1')],smartyads=[{bidder:'smartyads',params:{banner_id:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],adocean=[{bidder:'adocean',params:{slaveId:'',masterId:'',emiter:''}},parseFloat('1'),parseInt('0')],adUnits=[{code:divid,sizes:sizes,bids:[]}],stpddb=/^(.*;)?\\s*stpd_bids\\s*=/.test(document.cookie),pbr=!1,i,wt=sizes[0][0],ht=[0][1];for(i=1;i<sizes.length;++i)wt<sizes[i][0]&&(wt=sizes[i][0]),ht<sizes[i][1]&&(ht=sizes[i][1]);window.frameElement.style.width=isNaN(width)?wt:width+'px',window.frameElement.style.height=isNaN(height)?ht:height+'px';var createIframe=function(e,t){var s=document.createElement('iframe');return s.setAttribute('FRAMEBORDER','0'),s.setAttribute('SCROLLING','no'),s.setAttribute('MARGINHEIGHT','0'),s.setAttribute('MARGINWIDTH','0'),s.setAttribute('ALLOWTRANSPARENCY','true'),s.style.width=e+'px',s.style.height=t+'px',document.getElementById(divid).appendChild(s),s.contentWindow.document},stpdPassback=function(e){pbr=!0;var t=''==adslotpath?divid:adslotpath;''==pb?stpddb&&console.log('Passback not defined for Ad Slot: '+t):(stpddb&&console.log('Passback rendered for Ad Slot: '+t),usedfp&&(e.defaultView.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',e.defaultView.parent.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.parent.frameElement.style.height=isNaN(pheight)?ht:pheight+'px'),e.write(pb),e.close())};rubicon[2]&&adUnits[0].bids.push(rubicon[0]),adform[2]&&adUnits[0].bids.push(adform[0]),appnexus[2]&&adUnits[0].bids.push(appnexus[0]),openx[2]&&adUnits[0].bids.push(openx[0]),pubmatic[2]&&adUnits[0].bids.push(pubmatic[0]),smartadserver[2]&&adUnits[0].bids.push(smartadserver[0]),criteo[2]&&adUnits[0].bids.push(criteo[0]),brealtime[2]&&adUnits[0].bids.push(brealtime[0]),sovrn[2]&&adUnits[0].bids.push(sovrn[0]),admixer[2]&&adUnits[0].bids.push(admixer[0]),pulsepoint[2]&&adUnits[0].bids.push(pulsepoint[0]),indexexchange[2]&&adUnits[0].bids.push(indexexchange[0]),improvedigital[2]&&adUnits[0].bids.push(improvedigital[0]),smartyads[2]&&adUnits[0].bids.push(smartyads[0]),adocean[2]&&adUnits[0].bids.push(adocean[0]);var stpd=stpd||{};if(stpd.que=stpd.que||[],stpd.que.push(function(){stpd.enableAnalytics({provider:'ga',options:{global:'ga',enableDistribution:!1}})}),stpd.bidderSettings={standard:{alwaysUseBid:!1,adserverTargeting:[{key:'hb_bidder',val:function(e){return e.bidderCode}},{key:'hb_adid',val:function(e){return e.adId}},{key:'hb_pb',val:function(e){var t=e.cpm;return t<buckets[0][0]?(Math.floor(t/buckets[0][1])*buckets[0][1]).toFixed(2):t<buckets[1][0]?(Math.floor(t/buckets[1][1])*buckets[1][1]).toFixed(2):t<buckets[2][0]?(Math.floor(t/buckets[2][1])*buckets[2][1]).toFixed(2):buckets[2][0].toFixed(2)}},{key:'hb_size',val:function(e){return e.size}}]},rubicon:{bidCpmAdjustment:function(e){return e*rubicon[1]}},adform:{bidCpmAdjustment:function(e){return e*adform[1]}},appnexus:{bidCpmAdjustment:function(e){return e*appnexus[1]}},openx:{bidCpmAdjustment:function(e){return e*openx[1]}},pubmatic:{bidCpmAdjustment:function(e){return e*pubmatic[1]}},smartadserver:{bidCpmAdjustment:function(e){return e*smartadserver[1]}},criteo:{bidCpmAdjustment:function(e){return e*criteo[1]}},brealtime:{bidCpmAdjustment:function(e){return e*brealtime[1]}},sovrn:{bidCpmAdjustment:function(e){return e*sovrn[1]}},admixer:{bidCpmAdjustment:function(e){return e*admixer[1]}},pulsepoint:{bidCpmAdjustment:function(e){return e*pulsepoint[1]}},indexexchange:{bidCpmAdjustment:function(e){return e*indexexchange[1]}},improvedigital:{bidCpmAdjustment:function(e){return e*improvedigital[1]}},smartyads:{bidCpmAdjustment:function(e){return e*smartyads[1]}},adocean:{bidCpmAdjustment:function(e){return e*adocean[1]}}},usedfp){var googletag=googletag||{};googletag.cmd=googletag.cmd||[],googletag.cmd.push(function(){var e='m.portal.example';googletag.pubads().set('page_url',e),googletag.pubads().disableInitialLoad()})}stpd.que.push(function(){stpd.addAdUnits(adUnits),stpd.requestBids({bidsBackHandler:sendAdserverRequest})}),setTimeout(function(){sendAdserverRequest()},PREBID_TIMEOUT),usedfp&&(!function(){var e=document.createElement('script');e.async=!0,e.type='text/javascript';var t='https:'==document.location.protocol;e.src=(t?'https:':'http:')+'//www.googletagservices.com/tag/js/gpt.js';var s=document.getElementsByTagName('script')[0];s.parentNode.insertBefore(e,s)}(),googletag.cmd.push(function(){var e=''==sizesAdX?sizes:JSON.parse('['+sizesAdX+']'),t=googletag.defineSlot(adslotpath,e,divid).addService(googletag.pubads());googletag.pubads().addEventListener('slotRenderEnded',function(e){e.slot===t&&(stpd._winningBids.length>0?(isNaN(width)&&(window.frameElement.style.width=stpd._winningBids[0].width+'px'),isNaN(height)&&(window.frameElement.style.height=stpd._winningBids[0].height+'px')):pbr||(isNaN(width)&&(window.frameElement.style.width=e.size[0]+'px'),isNaN(height)&&(window.frameElement.style.height=e.size[1]+'px')),stpdLog())}),googletag.pubads().enableSingleRequest(),googletag.enableServices()}));\"></iframe>\n" +
                    "<script type=\"text/javascript\">window['pb_300x250_android']=\"\";setTimeout(function(){var a=document.getElementById(\"stpd_300x250_android\"),dk=parseInt('1'),dv=\"div-custom-ad-\"+(new Date).getTime()+\"-0\",c=\"googletag.cmd.push(function(){googletag.display('\"+dv+\"');});\";0==dk&&(c=''); var b=a.dataset.p1,d=\"<html><head><scr\"+\"ipt src='https://lv.adocean.pl/files/x/qbm/mjjghng/yemkfxnqwa/stpd171109.js'></scr\"+\"ipt><scr\"+\"ipt>var divid='\"+dv+\"',pb=window.parent['pb_300x250_android'];</scr\"+\"ipt><scr\"+\"ipt>\"+b+\"</scr\"+\"ipt></head><body style='text-align:center;height:100%;'><div style='position:relative;top:50%;-webkit-transform:translateY(-50%);-ms-transform:translateY(-50%);transform:translateY(-50%);' id='\"+dv+\"'><scr\"+\"ipt>\"+c+\"</scr\"+\"ipt></div></body></html>\",e=a.contentWindow.document;a.removeAttribute(\"data-p1\"),e.open(),e.write(d),e.close()},parseInt(\"0\"));</script>\n" +
                    "<!-- detect desktop/mob/tablet --><script>var deviceDetector=function(){var b=navigator.userAgent.toLowerCase(),a=function(a){void 0!==a&&(b=a.toLowerCase());return/(ipad|tablet|(android(?!.*mobile))|(windows(?!.*phone)(.*touch))|kindle|playbook|silk|(puffin(?!.*(IP|AP|WP))))/.test(b)?\"tablet\":/(mobi|ipod|phone|blackberry|opera mini|fennec|minimo|symbian|psp|nintendo ds|archos|skyfire|puffin|blazer|bolt|gobrowser|iris|maemo|semc|teashark|uzard)/.test(b)?\"phone\":\"desktop\"};return{device:a(),detect:a,isMobile:\"desktop\"!=a()?!0:!1,userAgent:b}}();</script><!-- parse useragent(browser/os name,version)--><script type=\"text/javascript\" src=\"https://cdn.jsdelivr.net/npm/ua-parser-js@0.7.17/src/ua-parser.min.js\"></script><script type=\"text/javascript\">var stpdw__300x250_android=document.querySelector(\"#stpd_300x250_android\").contentWindow;stpdw__300x250_android.googletag=stpdw__300x250_android.googletag||{};stpdw__300x250_android.googletag.cmd=stpdw__300x250_android.googletag.cmd||[];stpdw__300x250_android.googletag.cmd.push(function(){var google_time_start=new Date();stpdw__300x250_android.googletag.pubads().addEventListener('slotRenderEnded',function(event){var google_time_end=new Date();var google_time=google_time_end-google_time_start;if(stpdw__300x250_android.stpd._winningBids.length>0){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:0,msg:\"-\",winner:!1});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else if(!stpdw__300x250_android.pbr){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:biddings_results.winner_cpm,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else{var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google-passback\",time:google_time,cpm:0,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}})});function calculateSSPs__300x250_android(){var responses=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getBidResponses();var winners=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getAllWinningBids();var output=[];var ssp_cpms=[];var winner_cpm;Object.keys(responses).forEach(function(adUnitCode){var response=responses[adUnitCode];response.bids.forEach(function(bid){if(!!winners.find(function(winner){return winner.adId==bid.adId})){output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}else{ssp_cpms.push(bid.cpm);output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}})});winner_cpm=Math.max(...ssp_cpms)+0.01;return{output:output,winner_cpm:winner_cpm}}\n" +
                    "function calculateOtherUserData__300x250_android(output){var ad_placement_fullname=\"/NETWORK_CODE/AD_UNIT_300x250_mobile_android\";var ad_placement=ad_placement_fullname.replace(\"/NETWORK_CODE/\",\"\");var user_data=new Object();user_data.bids_data=JSON.stringify(output);var parser=new UAParser();var user_agent_results=parser.getResult();user_data.ad_placement=ad_placement;user_data.domain=window.location.hostname;user_data.page_url=window.location.href;user_data.protocol=window.location.protocol;user_data.device=deviceDetector.device;user_data.browser_name=user_agent_results.browser.name+' ('+user_agent_results.browser.version+')';user_data.os=user_agent_results.os.name+' ('+user_agent_results.os.version+')';return user_data}\n" +
                    "function sendDataToNode__300x250_android(user_data){var xhttp=new XMLHttpRequest();xhttp.onreadystatechange=function(){if(xhttp.readyState===4){if(xhttp.status===200){}else{console.log(\"Error: \",xhttp.statusText)}}};xhttp.open(\"POST\",\"https://node.setupad.com/node/node.php\",!0);xhttp.setRequestHeader(\"Content-type\",\"application/x-www-form-urlencoded\");xhttp.send(\"&user_data=\"+JSON.stringify(user_data))}</script>", "text/html; charset=utf-8", "UTF-8", null);

            // Handler() binds to the looper of the binding thread, which is the main thread, so
            // the runnable runs there as evaluateJavascript requires. After 5000 ms it reads the
            // height style of the first iframe in the page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The result reaches the callback as JSON, so a height of 250px arrives with
                    // its quotes, as "250px", and a missing value arrives as null.
                    holder.webView.evaluateJavascript("(function() { return document.getElementsByTagName('iframe')[0].style.height; })();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    // The value is only logged; nothing here resizes the row from
                                    // it.
                                    Log.e("LogName--------------", s);

                                }
                            });

                }
            }, 5000);



        }
        // Binding the final position, which may be a null ad row, starts the next page. For
        // example, with 20 rows, binding position 19 when page is 1, lastPage is 10 and loading is
        // false calls appendPage for page 2. When page equals lastPage, nothing is requested.
        if (position == mail.size() - 1) {
            if(page < lastPage && !loading){
                appendPage();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 rows, so onBindViewHolder is never called and mail.get is never
        // reached.
        return (mail == null) ? 0 : mail.size();
    }

    /**
     * Switching category starts paging from 1 again, and later appends use the new cat. lastPage
     * keeps its old value until the next response arrives, and a reply for the old list is dropped.
     */
    public void swap(List<Mlist> mail, int cat) {
        this.cat = cat;
        page = 1;
        // Clearing loading lets the new list's last row start a request at once, even while a
        // reply for the old list is still pending.
        loading = false;
        this.mail = mail;
        notifyDataSetChanged();
    }

    /**
     * Lets the caller match the counter to the pages it has already loaded. The next append asks
     * for page + 1, so setPage(3) leads to a request for p=4.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Requests one more page for the current category and appends it to the list when it arrives.
     * It is only called from onBindViewHolder, after the checks on lastPage and loading.
     */
    private void appendPage() {
        // The counter moves before the request is sent, and back when the request fails.
        page++;
        loading = true;
        // This captures the list the request belongs to. The callback compares it with mail to
        // find out whether swap has replaced the list since the request started.
        final List<Mlist> list = mail;
        // With cat 0 and page 2, the query is mailCategoriesW[0] followed by "&p=2". A cat outside
        // the array bounds throws ArrayIndexOutOfBoundsException here, before any request is sent.
        String params = Constants.mailCategoriesW[cat]+"&p="+page;
        // Ion runs the request asynchronously and parses the body into Archive with Gson, using
        // the TypeToken. By default it delivers the callback on the main thread, where the list
        // and the notify calls can be touched.
        Ion.with(context)
                .load("https://api.portal.example/pastas.php?w=" + params)
                .setHeader("Cookie", session.getCookie())
                .as(new TypeToken<Archive>() {
                })
                .setCallback(new FutureCallback<Archive>() {
                    @Override
                    public void onCompleted(Exception e, Archive result) {
                        // A stale reply returns without touching loading or page, because swap has
                        // already reset both for the new list.
                        if (list != mail) return;
                        // Cleared before the error check, so both failed and successful replies
                        // allow the next request.
                        loading = false;
                        if (e != null) {
                            // Stepping back means the next bind of the last row asks for the same
                            // page again.
                            page--;
                            e.printStackTrace();
                            return;
                        }

                        // Only a response with error 0, a logged-in flag and a non-null list is
                        // appended. Any other response steps page back, so the page is asked again.
                        if ((result.getError() == 0) && result.getLoginned() && (result.getMlist() != null)) {
                            // Non-VIP users get an ad slot before each appended page
                            if(!session.isVip()){
                                // This null becomes an ad row through the web view branch of
                                // onBindViewHolder.
                                mail.add(null);
                            }

                            // An empty list from the server appends nothing here. For a non-VIP
                            // user, the ad slot added above still becomes the new last row.
                            mail.addAll(result.getMlist());
                            // With page 2 and getMp returning 2, the check in onBindViewHolder
                            // stops any further request.
                            lastPage = result.getMp();
                            // This rebinds every visible row, so each visible ad web view loads
                            // its markup again.
                            notifyDataSetChanged();
                        } else {
                            page--;
                        }


                    }
                });
    }

    /**
     * Holds the views of one item_mail row. The lookups run once per holder, not on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        WebView webView;
        TextView text, from;
        ImageView photo;
        CardView comment;
        LinearLayout layout;



        MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            from = view.findViewById(R.id.from);
            photo = view.findViewById(R.id.photo);
            comment = view.findViewById(R.id.comment);
            // The web view and the card come from the same layout, and onBindViewHolder toggles
            // them by visibility.
            webView = view.findViewById(R.id.webview);





        }
    }
}
