/*
 * Holds fixed lookup tables that turn small integer codes into Android string and drawable
 * resource IDs, plus a few numeric and text constants and an embedded HTML ad snippet. Most tables
 * are read by position, so a stored code is used directly as an array index. That makes the order
 * and length of each array part of its meaning, and several pairs must stay parallel.
 * getStringFromBite reads a table the other way: it treats an int as a bit set over the table's
 * positions and joins the resolved strings for the set bits, resolving each resource through the
 * Context it is given.
 */
package lt.tallatix.klientas.tools;

import android.content.Context;
import android.util.Log;

import lt.tallatix.klientas.R;

/**
 * Every member is static and there is no instance state. The arrays are final references only, so
 * their elements can still be reassigned by any code that reaches them.
 */
public class Constants {
    /**
     * Both this array and menuStrs hold twelve entries. Wherever one index reads both, an icon
     * added or moved here needs the matching string at the same position in menuStrs.
     */
    public static final int[] menuImgs = { R.drawable.profilis, R.drawable.kasmate,
	    R.drawable.pastas, R.drawable.onlineppl, R.drawable.bookmarks,
	    R.drawable.newmemebers, R.drawable.search, R.drawable.hotline1,
	    R.drawable.zemesikona, R.drawable.gimtadieniai, R.drawable.cam, R.drawable.vip_icon };
    /**
     * Same length and order as menuImgs. Position i here is the label for the drawable at position
     * i there.
     */
    public static final int[] menuStrs = { R.string.anketaBtn,
	    R.string.kasManeMateBtn, R.string.mailBtn,
	    R.string.onlineMembButton, R.string.pazymetosAnketos,
	    R.string.newUsers, R.string.userSearchBtn,
	    R.string.karstoji_linija_title, R.string.nearby, R.string.gimtadieniai, R.string.video_title, R.string.vip_membership };
    /**
     * Thirteen entries with R.string.empty at index 0. A stored value of 1 to 12 lands on a named
     * entry, and 0 lands on the empty resource instead of the first sign.
     */
    public static final int[] zodiakas = { R.string.empty, R.string.Aries,
	    R.string.Taurus, R.string.Gemini, R.string.Cancer, R.string.Leo,
	    R.string.Virga, R.string.Libra, R.string.Scorpio,
	    R.string.Sagittarius, R.string.Capricorn, R.string.Aquarius,
	    R.string.Pisces };
    /**
     * Four entries, read by position, so a stored code of 0 to 3 picks one of the four visibility
     * choices.
     */
    public static final int[] folder_security = { R.string.show_folder_to_all,
	    R.string.show_folder_to_friends, R.string.hide_folder,
	    R.string.folder_password_only };
    /**
     * Only three entries. An index of 3 or more throws ArrayIndexOutOfBoundsException, and with
     * getStringFromBite only bits 0 to 2 can match.
     */
    public static final int[] vaikai = { R.string.vaikai1, R.string.vaikai2,
	    R.string.vaikai3 };
    /**
     * Sixteen slots indexed by a status code. Positions 0, 1, 3, 8, 10 and 13 map to
     * R.string.empty, and both 4 and 15 map to status3. Codes are therefore sparse and not
     * consecutive, and an entry must be inserted at its code's position rather than appended.
     */
    public static final int[] male_status = { R.string.empty,
	    R.string.empty, R.string.status2, R.string.empty,
	    R.string.status3, R.string.status5, R.string.status6,
	    R.string.status7, R.string.empty, R.string.status8,
	    R.string.empty, R.string.status10, R.string.status9,
	    R.string.empty, R.string.status4, R.string.status3 };
    /**
     * Must keep the same sixteen positions as male_status. Positions 2, 4, 7, 9, 12, 14 and 15 use
     * the m-suffixed variants, while 5, 6 and 11 share the male resources. A code picked from
     * either gender therefore reads the same slot.
     */
    public static final int[] female_status = { R.string.empty,
	    R.string.empty, R.string.status2m, R.string.empty,
	    R.string.status3m, R.string.status5, R.string.status6,
	    R.string.status7m, R.string.empty, R.string.status8m,
	    R.string.empty, R.string.status10, R.string.status9m,
	    R.string.empty, R.string.status4m, R.string.status3m };
    /**
     * The resource names start at iesko2, but array positions start at 0, so index 0 holds iesko2.
     * Bit 0 in getStringFromBite likewise selects iesko2.
     */
    public static final int[] iesko = { R.string.iesko2, R.string.iesko3,
	    R.string.iesko4, R.string.iesko5, R.string.iesko6,
	    R.string.iesko7, R.string.iesko8, R.string.iesko9 };

    /**
     * Six entries, so only positions 0 to 5, or bits 0 to 5, resolve to a string.
     */
    public static final int[] sudejimas = { R.string.sudejimas1,
	    R.string.sudejimas2, R.string.sudejimas3, R.string.sudejimas4,
	    R.string.sudejimas5, R.string.sudejimas6 };
    /**
     * Six entries, read by position the same way as sudejimas.
     */
    public static final int[] ruko = { R.string.ruko1, R.string.ruko2,
	    R.string.ruko3, R.string.ruko4, R.string.ruko5, R.string.ruko6 };
    /**
     * Nine entries with R.string.empty at index 0, so plaukai1 sits at index 1. Under
     * getStringFromBite, bit 0 would add the empty resource's text to the list.
     */
    public static final int[] plaukai = { R.string.empty, R.string.plaukai1,
	    R.string.plaukai2, R.string.plaukai3, R.string.plaukai4,
	    R.string.plaukai5, R.string.plaukai6, R.string.plaukai7,
	    R.string.plaukai8 };
    /**
     * Unlike plaukai, index 0 is a real entry (akys0), so positions 0 to 8 all map to named
     * strings.
     */
    public static final int[] akys = { R.string.akys0, R.string.akys1,
	    R.string.akys2, R.string.akys3, R.string.akys4, R.string.akys5,
	    R.string.akys6, R.string.akys7, R.string.akys8 };
    /**
     * Four entries. With getStringFromBite, bits = 5 (binary 101) selects positions 0 and 2, as
     * traced in the comment at the end of that method.
     */
    public static final int[] alcoholis = { R.string.alcoholis1,
	    R.string.alcoholis2, R.string.alcoholis3, R.string.alcoholis4 };
    /**
     * Ten entries, read by position. Index 9 holds issilavinimas10.
     */
    public static final int[] issilavinimas = { R.string.issilavinimas1,
	    R.string.issilavinimas2, R.string.issilavinimas3,
	    R.string.issilavinimas4, R.string.issilavinimas5,
	    R.string.issilavinimas6, R.string.issilavinimas7,
	    R.string.issilavinimas8, R.string.issilavinimas9,
	    R.string.issilavinimas10 };
    /**
     * Fourteen entries, the longest profile table here. That is still well under the 32 positions
     * getStringFromBite can address.
     */
    public static final int[] uzsiemimas = { R.string.uzsiemimas1,
	    R.string.uzsiemimas2, R.string.uzsiemimas3, R.string.uzsiemimas4,
	    R.string.uzsiemimas5, R.string.uzsiemimas6, R.string.uzsiemimas7,
	    R.string.uzsiemimas8, R.string.uzsiemimas9, R.string.uzsiemimas10,
	    R.string.uzsiemimas11, R.string.uzsiemimas12, R.string.uzsiemimas13,
	    R.string.uzsiemimas14 };
    /**
     * Names begin at norai2, so index 0 is norai2 and bit 0 selects it.
     */
    public static final int[] norai = { R.string.norai2, R.string.norai3,
	    R.string.norai4, R.string.norai5, R.string.norai6, R.string.norai7 };
    /**
     * Ten entries beginning at language2. Position 9 therefore holds language11.
     */
    public static final int[] language = { R.string.language2,
	    R.string.language3, R.string.language4, R.string.language5,
	    R.string.language6, R.string.language7, R.string.language8,
	    R.string.language9, R.string.language10, R.string.language11 };
    /**
     * Kept as a plain int. PROFILE_PHOTO_SIZE is three times this value.
     */
    public static final int MINIPHOTO_SIZE = 200;
    /**
     * A plain int of 600, three times MINIPHOTO_SIZE.
     */
    public static final int PROFILE_PHOTO_SIZE = 600;
    /**
     * A plain int of 500.
     */
    public static final int ANIMATION_DURATION = 500;
    /**
     * Four labels in the same order as mailCatImages and mailCategoriesW, so one category index
     * selects its label, icon and text key together.
     */
    public static final int[] mailCategories = { R.string.mail_new,
	    R.string.mail_chat, R.string.mail_talks, R.string.mail_archive };
    /**
     * Parallel to mailCategories. Reordering one without the other pairs labels with the wrong
     * icons.
     */
    public static final int[] mailCatImages = { R.drawable.m_inbox,
	    R.drawable.m_chat, R.drawable.m_contacts, R.drawable.m_archive };
    /**
     * Eight actions. mailActionWAtt repeats these in the same order, so indices 0 to 7 mean the
     * same action in either menu.
     */
    public static final int[] mailAction = { R.string.atsakyti,
	    R.string.mark_answered_message, R.string.delete_message,
	    R.string.delete_dialog, R.string.mail_archive,
	    R.string.report_spam_msg, R.string.block_user,
	    R.string.mark_all_as_answered };
    /**
     * Identical to mailAction for positions 0 to 7, with download_attachment appended at index 8.
     * Code that picks between the two lists can share one handler for indices 0 to 7.
     */
    public static final int[] mailActionWAtt = { R.string.atsakyti,
	    R.string.mark_answered_message, R.string.delete_message,
	    R.string.delete_dialog, R.string.mail_archive,
	    R.string.report_spam_msg, R.string.block_user,
	    R.string.mark_all_as_answered, R.string.download_attachment };
    /**
     * Two actions: download at index 0, delete at index 1.
     */
    public static final int[] fileActionN = { R.string.download_attachment,
	    R.string.delete };
    /**
     * Adds open_file in front of the fileActionN pair, which shifts download to index 1 and delete
     * to index 2. An index chosen from one list does not mean the same action in the other.
     */
    public static final int[] fileAction = { R.string.open_file,
	    R.string.download_attachment, R.string.delete };
    /**
     * Four actions, read by position.
     */
    public static final int[] chatAction = { R.string.mark, R.string.invite,
	    R.string.block, R.string.del_chat };
    /**
     * Four actions, read by position.
     */
    public static final int[] hotLineAction = { R.string.hot,
	    R.string.inappropriate, R.string.write_msg, R.string.see_acc };
    /**
     * A single-entry list, so its only valid index is 0.
     */
    public static final int[] hotLineActionMy = { R.string.delete_message };

    /**
     * Four strings in the same order as mailCategories. The third carries an extra "&op=true"
     * fragment after its key, in query-parameter form, so it differs from the second entry only by
     * that appended flag.
     */
    public static final String[] mailCategoriesW = { 
	    "inbox", 
	    "correspondences", 
	    "correspondences&op=true",
	    "archive" };
    /**
     * A fixed remote address held as a compile-time constant.
     */
    public static final String ADS_URL = "https://www.datingsite.example/mobileInfo.php";
    /**
     * An HTML fragment with three parts. First, an iframe whose data-p1 attribute holds an auction
     * script. It sizes the frame to the largest width and height in its sizes list and registers
     * each bidder entry as [params, cpm multiplier, enabled flag], pushing only entries whose flag
     * parses to 1. It maps cpm to a price key in steps of 0.01 below 4, 0.1 below 5 and 0.5 below
     * 20, capping at 20.00; for example, 4.37 gives floor(43.7)*0.1, which is "4.30". It sends one
     * ad-server request, either when bids return or after PREBID_TIMEOUT (1000), whichever comes
     * first; the adserverRequestSent flag stops the second trigger. Second, a zero-delay script
     * writes data-p1 into the iframe's document under a time-based div id, then removes the
     * attribute. Third, on render, a script collects the bid results plus device, browser, OS and
     * page details and POSTs them to a remote endpoint.
     */
    public static final String SCRIPT = "<iframe id=\"stpd_300x250_android\" FRAMEBORDER=\"0\" SCROLLING=\"no\" MARGINHEIGHT=\"0\" MARGINWIDTH=\"0\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\"\n" +
            "        ALLOWTRANSPARENCY=\"true\" WIDTH=\"300\" HEIGHT=\"\" data-p1=\"function refreshAuction(){stpd.adserverRequestSent=!1,stpd.requestBids({bidsBackHandler:sendAdserverRequest})}function sendAdserverRequest(){if(!stpd.adserverRequestSent)if(stpd.adserverRequestSent=!0,usedfp)googletag.cmd.push(function(){stpd.que.push(function(){stpd.setTargetingForGPTAsync(),googletag.pubads().refresh()})});else{var e,t=stpd.getAdserverTargetingForAdUnitCode(divid);if(t&&t.hb_adid){var s=t.hb_size.split('x');e=createIframe(s[0],s[1]),stpd.renderAd(e,t.hb_adid),isNaN(width)&&(window.frameElement.style.width=s[0]+'px'),isNaN(height)&&(window.frameElement.style.height=s[1]+'px'),stpdLog()}else e=createIframe(isNaN(pwidth)?wt:pwidth,isNaN(pheight)?ht:pheight),window.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',window.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',stpdPassback(e),stpdLog('p')}}function stpdLog(e){if(stpddb){var t=stpd._winningBids.length>0?stpd._winningBids[0].bidder:'google';'p'==e&&(t='passback');var s=''==adslotpath?divid:adslotpath,a=stpd.getBidResponses(),i=[];for(var d in a)if(a.hasOwnProperty(d)){console.log('AdSlot: '+s+'; Winner: '+t);for(var n=a[d].bids,r=0;r<n.length;r++){var E=n[r];i.push({bidder:E.bidder,time:E.timeToRespond,cpm:E.cpm,msg:E.statusMessage})}}if(i.length)if(console.table)console.table(i);else for(var A=0;A<i.length;A++)console.log(i[A]);else console.warn('NO prebid responses')}}!function(e,t,s,a,i,d,n){e.GoogleAnalyticsObject=i,e[i]=e[i]||function(){(e[i].q=e[i].q||[]).push(arguments)},e[i].l=1*new Date,d=t.createElement(s),n=t.getElementsByTagName(s)[0],d.async=1,d.src='https://www.google-analytics.com/analytics.js',n.parentNode.insertBefore(d,n)}(window,document,'script',0,'ga'),ga('create','GA_TRACKING_ID','auto');var adslotpath='/NETWORK_CODE/datingsite.example_300x250_mobile_android',width=parseInt('300'),height=parseInt(''),pwidth=parseInt(''),pheight=parseInt(''),sizes=JSON.parse('[[300,250],[250,250],[200,200],[300,100],[300,50]]'),sizesAdX='',usedfp=parseInt('1'),currencyAdjustment=parseFloat('0.85'),buckets=[[parseFloat('4'),parseFloat('0.01')],[parseFloat('5'),parseFloat('0.1')],[parseFloat('20'),parseFloat('0.5')]],PREBID_TIMEOUT=parseInt('1000'),rubicon=[{bidder:'rubicon',params:{accountId:'RUBICON_ACCOUNT_ID',siteId:'RUBICON_SITE_ID',zoneId:'RUBICON_ZONE_ID'}},parseFloat('0.8'),parseInt('1')],adform=[{bidder:'adform',params:{mid:'ADFORM_MID'}},parseFloat('0.9'),parseInt('1')],appnexus=[{bidder:'appnexusAst',params:{placementId:'APPNEXUS_PLACEMENT_ID',allowSmallerSizes:!!parseInt('1')}},parseFloat('0.85')*currencyAdjustment,parseInt('1')],openx=[{bidder:'openx',params:{jstag_url:'',unit:''}},parseFloat('1'),parseInt('0')],pubmatic=[{bidder:'pubmatic',params:{publisherId:'PUBMATIC_PUBLISHER_ID',adSlot:''}},parseFloat('0.92')*currencyAdjustment,parseInt('0')],smartadserver=[{bidder:'smartadserver',params:{domain:'https://www3.smartadserver.com',siteId:'',pageId:'',formatId:''}},parseFloat('0.85'),parseInt('0')],criteo=[{bidder:'criteo',params:{zoneId:''}},parseFloat('1'),parseInt('0')],brealtime=[{bidder:'brealtime',params:{placementId:''}},parseFloat('0.8')*currencyAdjustment,parseInt('0')],sovrn=[{bidder:'sovrn',params:{tagid:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],admixer=[{bidder:'admixer',params:{zone:''}},parseFloat('0.85'),parseInt('0')],pulsepoint=[{bidder:'pulsepoint',params:{cf:'300X250',cp:'PULSEPOINT_CP',ct:'PULSEPOINT_CT'}},parseFloat('1')*currencyAdjustment,parseInt('1')],indexexchange=[{bidder:'indexExchange',params:{id:'datingsite.example_300x250_mobile_android',siteID:'INDEXEXCHANGE_SITE_ID'}},parseFloat('1')*currencyAdjustment,parseInt('1')],improvedigital=[{bidder:'improvedigital',params:{placementId:'IMPROVEDIGITAL_PLACEMENT_ID'}},parseFloat('0.8')*currencyAdjustment,parseInt('1')],smartyads=[{bidder:'smartyads',params:{banner_id:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],adocean=[{bidder:'adocean',params:{slaveId:'',masterId:'',emiter:''}},parseFloat('1'),parseInt('0')],adUnits=[{code:divid,sizes:sizes,bids:[]}],stpddb=/^(.*;)?\\s*stpd_bids\\s*=/.test(document.cookie),pbr=!1,i,wt=sizes[0][0],ht=[0][1];for(i=1;i<sizes.length;++i)wt<sizes[i][0]&&(wt=sizes[i][0]),ht<sizes[i][1]&&(ht=sizes[i][1]);window.frameElement.style.width=isNaN(width)?wt:width+'px',window.frameElement.style.height=isNaN(height)?ht:height+'px';var createIframe=function(e,t){var s=document.createElement('iframe');return s.setAttribute('FRAMEBORDER','0'),s.setAttribute('SCROLLING','no'),s.setAttribute('MARGINHEIGHT','0'),s.setAttribute('MARGINWIDTH','0'),s.setAttribute('ALLOWTRANSPARENCY','true'),s.style.width=e+'px',s.style.height=t+'px',document.getElementById(divid).appendChild(s),s.contentWindow.document},stpdPassback=function(e){pbr=!0;var t=''==adslotpath?divid:adslotpath;''==pb?stpddb&&console.log('Passback not defined for Ad Slot: '+t):(stpddb&&console.log('Passback rendered for Ad Slot: '+t),usedfp&&(e.defaultView.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',e.defaultView.parent.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.parent.frameElement.style.height=isNaN(pheight)?ht:pheight+'px'),e.write(pb),e.close())};rubicon[2]&&adUnits[0].bids.push(rubicon[0]),adform[2]&&adUnits[0].bids.push(adform[0]),appnexus[2]&&adUnits[0].bids.push(appnexus[0]),openx[2]&&adUnits[0].bids.push(openx[0]),pubmatic[2]&&adUnits[0].bids.push(pubmatic[0]),smartadserver[2]&&adUnits[0].bids.push(smartadserver[0]),criteo[2]&&adUnits[0].bids.push(criteo[0]),brealtime[2]&&adUnits[0].bids.push(brealtime[0]),sovrn[2]&&adUnits[0].bids.push(sovrn[0]),admixer[2]&&adUnits[0].bids.push(admixer[0]),pulsepoint[2]&&adUnits[0].bids.push(pulsepoint[0]),indexexchange[2]&&adUnits[0].bids.push(indexexchange[0]),improvedigital[2]&&adUnits[0].bids.push(improvedigital[0]),smartyads[2]&&adUnits[0].bids.push(smartyads[0]),adocean[2]&&adUnits[0].bids.push(adocean[0]);var stpd=stpd||{};if(stpd.que=stpd.que||[],stpd.que.push(function(){stpd.enableAnalytics({provider:'ga',options:{global:'ga',enableDistribution:!1}})}),stpd.bidderSettings={standard:{alwaysUseBid:!1,adserverTargeting:[{key:'hb_bidder',val:function(e){return e.bidderCode}},{key:'hb_adid',val:function(e){return e.adId}},{key:'hb_pb',val:function(e){var t=e.cpm;return t<buckets[0][0]?(Math.floor(t/buckets[0][1])*buckets[0][1]).toFixed(2):t<buckets[1][0]?(Math.floor(t/buckets[1][1])*buckets[1][1]).toFixed(2):t<buckets[2][0]?(Math.floor(t/buckets[2][1])*buckets[2][1]).toFixed(2):buckets[2][0].toFixed(2)}},{key:'hb_size',val:function(e){return e.size}}]},rubicon:{bidCpmAdjustment:function(e){return e*rubicon[1]}},adform:{bidCpmAdjustment:function(e){return e*adform[1]}},appnexus:{bidCpmAdjustment:function(e){return e*appnexus[1]}},openx:{bidCpmAdjustment:function(e){return e*openx[1]}},pubmatic:{bidCpmAdjustment:function(e){return e*pubmatic[1]}},smartadserver:{bidCpmAdjustment:function(e){return e*smartadserver[1]}},criteo:{bidCpmAdjustment:function(e){return e*criteo[1]}},brealtime:{bidCpmAdjustment:function(e){return e*brealtime[1]}},sovrn:{bidCpmAdjustment:function(e){return e*sovrn[1]}},admixer:{bidCpmAdjustment:function(e){return e*admixer[1]}},pulsepoint:{bidCpmAdjustment:function(e){return e*pulsepoint[1]}},indexexchange:{bidCpmAdjustment:function(e){return e*indexexchange[1]}},improvedigital:{bidCpmAdjustment:function(e){return e*improvedigital[1]}},smartyads:{bidCpmAdjustment:function(e){return e*smartyads[1]}},adocean:{bidCpmAdjustment:function(e){return e*adocean[1]}}},usedfp){var googletag=googletag||{};googletag.cmd=googletag.cmd||[],googletag.cmd.push(function(){var e='m.datingsite.example';googletag.pubads().set('page_url',e),googletag.pubads().disableInitialLoad()})}stpd.que.push(function(){stpd.addAdUnits(adUnits),stpd.requestBids({bidsBackHandler:sendAdserverRequest})}),setTimeout(function(){sendAdserverRequest()},PREBID_TIMEOUT),usedfp&&(!function(){var e=document.createElement('script');e.async=!0,e.type='text/javascript';var t='https:'==document.location.protocol;e.src=(t?'https:':'http:')+'//www.googletagservices.com/tag/js/gpt.js';var s=document.getElementsByTagName('script')[0];s.parentNode.insertBefore(e,s)}(),googletag.cmd.push(function(){var e=''==sizesAdX?sizes:JSON.parse('['+sizesAdX+']'),t=googletag.defineSlot(adslotpath,e,divid).addService(googletag.pubads());googletag.pubads().addEventListener('slotRenderEnded',function(e){e.slot===t&&(stpd._winningBids.length>0?(isNaN(width)&&(window.frameElement.style.width=stpd._winningBids[0].width+'px'),isNaN(height)&&(window.frameElement.style.height=stpd._winningBids[0].height+'px')):pbr||(isNaN(width)&&(window.frameElement.style.width=e.size[0]+'px'),isNaN(height)&&(window.frameElement.style.height=e.size[1]+'px')),stpdLog())}),googletag.pubads().enableSingleRequest(),googletag.enableServices()}));\"></iframe>\n" +
            "<script type=\"text/javascript\">window['pb_300x250_android']=\"\";setTimeout(function(){var a=document.getElementById(\"stpd_300x250_android\"),dk=parseInt('1'),dv=\"div-custom-ad-\"+(new Date).getTime()+\"-0\",c=\"googletag.cmd.push(function(){googletag.display('\"+dv+\"');});\";0==dk&&(c=''); var b=a.dataset.p1,d=\"<html><head><scr\"+\"ipt src='https://lv.adocean.pl/files/x/qbm/mjjghng/yemkfxnqwa/stpd171109.js'></scr\"+\"ipt><scr\"+\"ipt>var divid='\"+dv+\"',pb=window.parent['pb_300x250_android'];</scr\"+\"ipt><scr\"+\"ipt>\"+b+\"</scr\"+\"ipt></head><body style='text-align:center;height:100%;'><div style='position:relative;top:50%;-webkit-transform:translateY(-50%);-ms-transform:translateY(-50%);transform:translateY(-50%);' id='\"+dv+\"'><scr\"+\"ipt>\"+c+\"</scr\"+\"ipt></div></body></html>\",e=a.contentWindow.document;a.removeAttribute(\"data-p1\"),e.open(),e.write(d),e.close()},parseInt(\"0\"));</script>\n" +
            "<!-- detect desktop/mob/tablet --><script>var deviceDetector=function(){var b=navigator.userAgent.toLowerCase(),a=function(a){void 0!==a&&(b=a.toLowerCase());return/(ipad|tablet|(android(?!.*mobile))|(windows(?!.*phone)(.*touch))|kindle|playbook|silk|(puffin(?!.*(IP|AP|WP))))/.test(b)?\"tablet\":/(mobi|ipod|phone|blackberry|opera mini|fennec|minimo|symbian|psp|nintendo ds|archos|skyfire|puffin|blazer|bolt|gobrowser|iris|maemo|semc|teashark|uzard)/.test(b)?\"phone\":\"desktop\"};return{device:a(),detect:a,isMobile:\"desktop\"!=a()?!0:!1,userAgent:b}}();</script><!-- parse useragent(browser/os name,version)--><script type=\"text/javascript\" src=\"https://cdn.jsdelivr.net/npm/ua-parser-js@0.7.17/src/ua-parser.min.js\"></script><script type=\"text/javascript\">var stpdw__300x250_android=document.querySelector(\"#stpd_300x250_android\").contentWindow;stpdw__300x250_android.googletag=stpdw__300x250_android.googletag||{};stpdw__300x250_android.googletag.cmd=stpdw__300x250_android.googletag.cmd||[];stpdw__300x250_android.googletag.cmd.push(function(){var google_time_start=new Date();stpdw__300x250_android.googletag.pubads().addEventListener('slotRenderEnded',function(event){var google_time_end=new Date();var google_time=google_time_end-google_time_start;if(stpdw__300x250_android.stpd._winningBids.length>0){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:0,msg:\"-\",winner:!1});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else if(!stpdw__300x250_android.pbr){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:biddings_results.winner_cpm,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else{var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google-passback\",time:google_time,cpm:0,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}})});function calculateSSPs__300x250_android(){var responses=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getBidResponses();var winners=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getAllWinningBids();var output=[];var ssp_cpms=[];var winner_cpm;Object.keys(responses).forEach(function(adUnitCode){var response=responses[adUnitCode];response.bids.forEach(function(bid){if(!!winners.find(function(winner){return winner.adId==bid.adId})){output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}else{ssp_cpms.push(bid.cpm);output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}})});winner_cpm=Math.max(...ssp_cpms)+0.01;return{output:output,winner_cpm:winner_cpm}}\n" +
            "function calculateOtherUserData__300x250_android(output){var ad_placement_fullname=\"/NETWORK_CODE/datingsite.example_300x250_mobile_android\";var ad_placement=ad_placement_fullname.replace(\"/NETWORK_CODE/\",\"\");var user_data=new Object();user_data.bids_data=JSON.stringify(output);var parser=new UAParser();var user_agent_results=parser.getResult();user_data.ad_placement=ad_placement;user_data.domain=window.location.hostname;user_data.page_url=window.location.href;user_data.protocol=window.location.protocol;user_data.device=deviceDetector.device;user_data.browser_name=user_agent_results.browser.name+' ('+user_agent_results.browser.version+')';user_data.os=user_agent_results.os.name+' ('+user_agent_results.os.version+')';return user_data}\n" +
            "function sendDataToNode__300x250_android(user_data){var xhttp=new XMLHttpRequest();xhttp.onreadystatechange=function(){if(xhttp.readyState===4){if(xhttp.status===200){}else{console.log(\"Error: \",xhttp.statusText)}}};xhttp.open(\"POST\",\"https://node.setupad.com/node/node.php\",!0);xhttp.setRequestHeader(\"Content-type\",\"application/x-www-form-urlencoded\");xhttp.send(\"&user_data=\"+JSON.stringify(user_data))}</script>";

    // Joins, comma-separated, the strings whose bit is set in bits (bit n = arr[n]).
    public static String getStringFromBite(int[] arr, Context context, int bits) {
	// Zero returns "-" before the loop runs, so no resource is resolved and nothing is logged for
	// an empty selection.
	if (bits == 0) {
	    return "-";
	}
	// Collects each matched string followed by a comma. The trailing comma is removed at the end.
	StringBuilder sb = new StringBuilder();
	// kiek is the one-bit mask for position f: 1, 2, 4, 8 and so on. It starts at 1 so that
	// position 0 tests bit 0.
	int kiek = 1;
	// Walks the whole array even once every set bit has matched, so each entry is resolved and
	// logged on every call with nonzero bits.
	for (int f = 0; arr.length > f; f++) {
	    // Logs every entry at error level, with its resolved string as the tag and its mask as the
	    // message, whether or not the entry is selected. A three-entry array therefore logs three
	    // lines on each call.
	    Log.e(context.getString(arr[f]), kiek + "");
	    // Tests one bit. With bits = 6 (binary 110), position 0 (mask 1) is skipped, while
	    // positions 1 (mask 2) and 2 (mask 4) match.
	    if ((bits & kiek) != 0) {
		// Resolves the resource again rather than reusing the logged value, so each selected entry
		// costs a second getString call.
		sb.append(context.getString(arr[f]));
		// A comma follows every match, including the last. This is why the return keeps only the
		// text before the last comma.
		sb.append(",");
	    }
	    // Doubling overflows at position 31: kiek becomes Integer.MIN_VALUE, which is still the
	    // sign bit and can match. At position 32 it becomes 0 and never matches again. An array
	    // longer than 32 entries therefore has positions that can never be selected, though every
	    // table here is far shorter.
	    kiek *= 2;
	}
	// This drops the trailing comma. Example: arr = alcoholis, bits = 5 (binary 101) matches
	// positions 0 and 2, so sb is "alcoholis1,alcoholis3," and the result is
	// "alcoholis1,alcoholis3" (the resolved strings, not the resource names). Bits set only at
	// or above arr.length match nothing and read "-", as zero does.
	return sb.length() == 0 ? "-" : sb.substring(0, sb.lastIndexOf(","));

    }

}
