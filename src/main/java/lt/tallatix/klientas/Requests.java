/*
 * Wraps the site's JSON API and image hosts behind one object that owns a single HttpClient, a
 * cookie store and an HttpContext carrying that store. Before each API call, LoadCookies rebuilds
 * the login, session, language and version cookies from the "TALLATIX" preferences. The client's
 * interceptor turns the whole store into one Cookie header. After an HTTP 200, SaveCookies writes
 * the login and session values the server may have set back to preferences. API replies are read
 * line by line, joined and parsed into a JSONObject, and null is returned when offline or on any
 * handled failure. Image methods mostly fetch through URL.getContent rather than the client, and
 * some read and write a FotoSaver cache first.
 */
package lt.tallatix.klientas;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lt.tallatix.klientas.addittionals.FotoSaver;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds its own in-memory cookies, so separate instances share login state only
 * through what reaches preferences.
 */
public class Requests {
	/**
	 * Filled by LoadCookies and by cookies the server sets on calls executed with local as
	 * context. The interceptor reads it on each request.
	 */
	private BasicCookieStore saugykla =  new BasicCookieStore();
	private HttpClient klientas = null;
	/**
	 * LoadCookies points this context's cookie-store attribute at saugykla, so a request made with
	 * it before any LoadCookies runs without that store attached.
	 */
	private HttpContext local;
	private Context cont;
	private SharedPreferences shared;
	private BasicClientCookie rememberMeC, sessionC, languageC, versionC;
	private FotoSaver saver;
	/**
	 * Thumbnail width in pixels for the resizing endpoint. It stays 0 on screens with density 1.5
	 * or lower, which sends the thumbnail methods to the static image host.
	 */
	private int fwidth=0;

	/**
	 * The HTTP client is built once here and reused by later calls. The photo cache is checked
	 * once, and fwidth is fixed for the device's density.
	 */
	public Requests(Context ctx) {
		cont = ctx;
		klientas = klientasNew();
		shared = cont.getSharedPreferences("TALLATIX", 0);
		local = new BasicHttpContext();
		saver = new FotoSaver(cont);
		saver.checkCache();
		countParameters();
	}
	
	private void countParameters() {
		float size =  cont.getResources().getDisplayMetrics().density;
		if(size > 1.5)
		{
			// Scales a base of 88 by density/1.5: density 2.0 gives 88/0.75 = 117.33, cast to 117,
			// and density 3.0 gives 176.
			fwidth = (int) (88/(1.5f/size));
		}
	}
	
	/**
	 * Refreshes the cookies first, so callers that execute their own requests with this context
	 * carry the current login state.
	 */
	public HttpContext getLocal() {
		LoadCookies();
		return local;
	}
	
	/**
	 * Only reports whether an active network exists and is connected; it does not test that the
	 * site answers.
	 */
	public boolean NetworkState() { //Patikrina ar turim prieigą prie interneto
		ConnectivityManager conMan = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
			return true; 
		else 
			return false;

	}
	
	/**
	 * The id is appended to the query as given. Null comes back under the same conditions as in
	 * GetUzklausa.
	 */
	public JSONObject AnketosUzklausa(String id) {
		LoadCookies();
		String linkas = "https://api.site.example/anketa.php?id=" + id;
 		JSONObject jAnketa = GetUzklausa(linkas);
 		return jAnketa;
	}

	/**
	 * Can be called before every request without piling up cookies, because
	 * BasicCookieStore.addCookie replaces a cookie with the same name, domain and path. The
	 * session cookie is added only when a sid is stored; with none stored, a sid cookie already in
	 * the store is left as it is.
	 */
	private void LoadCookies () {
		String sessionID = shared.getString("sid", "");
		String rememberMe = shared.getString("cvalue", "");
		// Language defaults to "lt" when none is saved.
		String kalba = shared.getString("kalba", "lt");

		rememberMeC = new BasicClientCookie("ieskoklt_login", rememberMe);
		rememberMeC.setPath("/");
		rememberMeC.setDomain(".site.example");
		saugykla.addCookie(rememberMeC);
		
		sessionC = new BasicClientCookie("sid", sessionID);
		sessionC.setPath("/");
		sessionC.setDomain(".site.example");
		if (sessionID.length() > 0)
			saugykla.addCookie(sessionC);
		
		languageC = new BasicClientCookie("lnx", kalba);
		languageC.setPath("/");
		languageC.setDomain(".site.example");
		saugykla.addCookie(languageC);
		
		// Value has the form "Android-42" for version code 42.
		versionC = new BasicClientCookie("version", getVersionCode());
		versionC.setPath("/");
		versionC.setDomain(".site.example");
		saugykla.addCookie(versionC);

		// Re-attaching the store on every load keeps local pointing at saugykla even if the
		// context was used before.
		local.setAttribute( ClientContext.COOKIE_STORE, saugykla);
	}
	
	/**
	 * Falls back to "Android-0" when the package lookup fails.
	 */
	private String getVersionCode () {
		String version = "Android-0";
        try {
            PackageInfo info = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0);
            version = "Android-" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) { }
        return version;
	}
	
	/**
	 * Builds "Android: <release>; Device: <model>; App version:<name>; Version code:<code>;", with
	 * "(not found)" in whichever part's package lookup fails; the last two parts have no space
	 * after the colon.
	 */
	public String getAgent() {
		String androidV = "Android: " + Build.VERSION.RELEASE;
		String modelioV = "Device: " + Build.MODEL;
		String appV = "App version: (not found)";
		
		try {
            PackageInfo info = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0);
			appV = "App version:" + info.versionName;
            
        } catch (PackageManager.NameNotFoundException e) { }
		String codeNum = "Version code: (not found)";

		try {
            PackageInfo info = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0);
			codeNum = "Version code:" + info.versionCode;
            
        } catch (PackageManager.NameNotFoundException e) { }
		
		String fullagent = androidV + "; " + modelioV + "; " + appV + "; " + codeNum + ";";
		
		return fullagent;
		
	}
	
	/**
	 * Persists only the login and session cookie values, under "cvalue" and "sid", the keys
	 * LoadCookies reads back; other cookies live only in memory. If two cookies share one of these
	 * names, the later one in the list wins. commit writes synchronously on each match.
	 */
	private void SaveCookies(List<Cookie> cookies) {
		SharedPreferences.Editor edit = shared.edit();
		
		for(int i = 0; i < cookies.size(); i++) {
			if(cookies.get(i).getName().equals("ieskoklt_login")) {
				edit.putString("cvalue", cookies.get(i).getValue());
				edit.commit();
			}
			if(cookies.get(i).getName().equals("sid")){
				edit.putString("sid", cookies.get(i).getValue());
				edit.commit();
			}
		}
		
	}
	
	/**
	 * Posts credentials to check_session.php when check_session is set, otherwise to login.php;
	 * saveme is always 1, and restore=1 is added only when activate is true. Returns null when
	 * offline, when execute throws, or when the body is not JSON. The body is parsed whatever the
	 * status code, but cookies are persisted only on 200.
	 */
	public JSONObject LogIn(String login, String pass, boolean activate, boolean check_session) { //Prisijungimas
		LoadCookies();
		JSONObject loginObj = null;
		if (NetworkState()) { 
			String check = "https://api.site.example/check_session.php";
			String loginlink = "https://api.site.example/login.php";
			String tmp = loginlink;
			
			if (check_session)
				tmp = check;
			else
				tmp = loginlink;
			
			HttpPost loginPost = new HttpPost(tmp);

			loginPost.setHeader("User-Agent", getAgent());
			List<NameValuePair> loginDuom = new ArrayList<NameValuePair>();
			loginDuom.add(new BasicNameValuePair("login", login));
			loginDuom.add(new BasicNameValuePair("pass", pass));
			loginDuom.add(new BasicNameValuePair("saveme", "1"));
			if (activate)
				loginDuom.add(new BasicNameValuePair("restore", "1"));
			
			try {
				loginPost.setEntity(new UrlEncodedFormEntity(loginDuom, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}


			HttpResponse loginResponse = null;
			try {
				loginResponse = getKlientas().execute(loginPost, local);
				// Cookies set by this response are already in saugykla through the context, so
				// saving right after execute captures a new session or login value.
				if (loginResponse.getStatusLine().getStatusCode() == 200)
					SaveCookies(saugykla.getCookies());
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			StringBuilder loginStrBuild = new StringBuilder();
			BufferedReader readLogin = null;
			String loginStr = null;
			if (loginResponse != null) {
				try {
					readLogin = new BufferedReader(new InputStreamReader(loginResponse.getEntity().getContent()));
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					// The null check covers the case where getContent threw and readLogin was
					// never assigned.
					while (readLogin != null && (loginStr = readLogin.readLine()) != null) {
						loginStrBuild.append(loginStr);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				try {
					loginObj = new JSONObject(loginStrBuild.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return loginObj;
	}

	/**
	 * Sends a GET with the current cookies and User-Agent and parses the reply. Lines are joined
	 * without separators before parsing.
	 */
	public JSONObject GetUzklausa(String linkas) { //GET metodas
		LoadCookies();
		JSONObject jsonGetResponse = null;
		if (NetworkState()) {
			HttpGet getUzklausa = new HttpGet(linkas);
			getUzklausa.setHeader("User-Agent", getAgent());
			StringBuilder sb;
			HttpResponse getResponse;
			try {
				getResponse = getKlientas().execute(getUzklausa, local);
				if (getResponse != null) {
					if (getResponse.getStatusLine().getStatusCode() == 200)
						SaveCookies(saugykla.getCookies());
					sb = new StringBuilder();
					BufferedReader br = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
					String eilute = null;
					while ((eilute = br.readLine()) != null) {
						sb.append(eilute);
					}
					jsonGetResponse = new JSONObject(sb.toString());
				}
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return jsonGetResponse;

	}
	/**
	 * Same flow as GetUzklausa for a form POST, with postDuom URL-encoded as UTF-8.
	 */
	public JSONObject PostUzklausa(List<NameValuePair> postDuom, String linkas) { //POST metodas
		LoadCookies();
		JSONObject postJso = null;
		if (NetworkState()) {
			HttpPost post = new HttpPost(linkas);
			post.setHeader("User-Agent", getAgent());

			HttpResponse postResponse = null;
			StringBuilder sb = new StringBuilder();

			try {
				post.setEntity(new UrlEncodedFormEntity(postDuom, HTTP.UTF_8));
				postResponse = getKlientas().execute(post, local);
				if (postResponse != null) {
					if (postResponse.getStatusLine().getStatusCode() == 200)
						SaveCookies(saugykla.getCookies());
					BufferedReader br = new BufferedReader(new InputStreamReader(postResponse.getEntity().getContent()));
					String s;
					while ((s = br.readLine()) != null) {
						sb.append(s);
					}
					postJso = new JSONObject(sb.toString());

				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return postJso;

	}
	/**
	 * Sends the prebuilt multipart body unchanged. Unlike the other API calls, it sets no
	 * User-Agent header of its own.
	 */
	public JSONObject AlbumoFotoUpload(MultipartEntity postDuom, String linkas) { //Multipart POST metodas
		LoadCookies();
		JSONObject postJso = null;
		if (NetworkState()) {
			HttpPost post = new HttpPost(linkas);

			HttpResponse postResponse = null;
			StringBuilder sb = new StringBuilder();

			try {
				post.setEntity(postDuom);
				postResponse = getKlientas().execute(post, local);
				if (postResponse.getStatusLine().getStatusCode() == 200)
					SaveCookies(saugykla.getCookies());
				BufferedReader br = new BufferedReader(new InputStreamReader(postResponse.getEntity().getContent()));
				String s;
				while ((s = br.readLine())!= null) {
					sb.append(s);
				}
				postJso = new JSONObject(sb.toString());

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return postJso;
	}

	/**
	 * Thumbnail straight from the static host, with no cache and no use of fwidth.
	 */
	public Drawable miniFotoDrawJPG(int id) {
		int f = 1;
		// Splits thumbnails over two hosts by last digit: ids ending 6–9 go to f2 and 0–5 to f1,
		// e.g. 1237 → f2 and 1235 → f1. Negative ids give a non-positive remainder and go to f1.
		if(id % 10 > 5) {
			f = 2;
		}
		String linkas = "https://f" + f + ".imgs.example/" + id + ".jpg";
		URL url;
		Drawable fot = null;
		InputStream ips = null;
		try {
			url = new URL(linkas);
			Object o = url.getContent();
			if(o != null) {
				ips = (InputStream) o;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (ips != null) {
				fot = Drawable.createFromStream(ips, "siteapp");
			}
		} catch (java.lang.OutOfMemoryError e) {
			fot = null;
			System.gc();
		}
		return fot;
	}
	
	/**
	 * Cache-first thumbnail keyed by the id's decimal string; on a miss it downloads, decodes and
	 * stores the result under that key. With fwidth set, the server resizes the image to that
	 * width; otherwise the static host is chosen as in miniFotoDrawJPG. Network errors are
	 * swallowed and give null.
	 */
	public Drawable miniFotoDrawJPEG(int id) {
		Drawable fot = saver.getImage(id+"");
		if(fot == null) {
			String linkas;
			if(fwidth > 0) 
				linkas = "https://api.site.example/get_minifoto.php?width="+fwidth+"&id="+id;
			else {
				int f = 1;
				if(id % 10 > 5) {
					f = 2;
				}
				linkas = "https://f" + f + ".imgs.example/" + id + ".jpg";
			}
			URL url;
			InputStream ips = null;
			try {
				url = new URL(linkas);
				Object o = url.getContent();
				if(o != null) {
					ips = (InputStream) o;
				}

			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} catch (NullPointerException e) {
			}
			if (ips != null) {
				try {
					fot = Drawable.createFromStream(ips, "siteapp");
					if (fot != null) {
						saver.saveImage(fot, id+"");
					}
				} catch (java.lang.OutOfMemoryError e) {
					fot = null;
					System.gc();
				} finally {
					// The stream is closed whether decoding succeeded, returned null or ran out of
					// memory.
					try {
						ips.close();
					} catch (IOException e) {}
				}
			}
		}
		return fot;
	}

	/**
	 * Bitmap counterpart of miniFotoDrawJPEG, decoding with BitmapFactory and using FotoSaver's
	 * bitmap get and save calls.
	 */
	public Bitmap miniFotoDrawBitmapJPEG(int id) {
		Bitmap fot = saver.getImageBitmap(id+"");
		if(fot == null) {
			String linkas;
			if(fwidth > 0) 
				linkas = "https://api.site.example/get_minifoto.php?width="+fwidth+"&id="+id;
			else {
				int f = 1;
				if(id % 10 > 5) {
					f = 2;
				}
				linkas = "https://f" + f + ".imgs.example/" + id + ".jpg";
			}
			URL url;
			InputStream ips = null;
			try {
				url = new URL(linkas);
				Object o = url.getContent();
				if(o != null) {
					ips = (InputStream) o;
				}

			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} catch (NullPointerException e) {
			}
			if (ips != null) {
				try {
					fot = BitmapFactory.decodeStream(ips);
					if (fot != null) {
						saver.saveImageBitmap(fot, id+"");
					}
				} catch (java.lang.OutOfMemoryError e) {
					fot = null;
					System.gc();
				} finally {
					try {
						ips.close();
					} catch (IOException e) {}
				}
			}
		}
		return fot;
	}
	
	/**
	 * Downloads one fixed image on every call, with no caching.
	 */
	public Drawable anonymousMiniFoto() {
		String linkas = "https://fotostudija.site.example/mini/no0.jpg";
		URL url;
		Drawable fot;
		InputStream ips = null;
		try {
			url = new URL(linkas);
			ips = (InputStream) url.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (ips != null) {
			fot = Drawable.createFromStream(ips, "siteapp");
		} else {
			fot = null;
		}
		return fot;
	}

	/**
	 * Gift images are cached under their name, which is also the last path segment of the download
	 * URL.
	 */
	public Drawable GetGift(String gift) { //Atsiunčia dovanos paveikslėlį
		Drawable fot;
		fot = saver.getGift(gift);
		if (fot == null) {
			String linkas = "https://sc.imgs.example/gifts/" + gift;
			URL url;
			InputStream ips = null;
			try {
				url = new URL(linkas);
				ips = (InputStream) url.getContent();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (ips != null) {
				fot = Drawable.createFromStream(ips, "siteapp");
				if (fot != null) {
					saver.saveGift(fot, gift);
				}
				try {
					ips.close();
				} catch (IOException e) {}
			} else {
				fot = null;
			}
		}
		return fot;

	}	

	/**
	 * Reads the id stored in preferences; a missing value makes parseInt throw
	 * NumberFormatException. temp is drawn uniformly from [id+99, id+999] (901 values), and
	 * temp−id, temp+98 and temp+fotoNr+96 are joined in hex. Example: id 1000, temp 1500, fotoNr 2
	 * gives 500 → "1f4" and 1598 → "63e" twice, so the result is "1f4-63e-63e".
	 */
	public String GetProfileMD(int fotoNr) {	//Sugeneruoja prisijungusio vartotojo fotkės hash'ą
		int id = Integer.parseInt(shared.getString("id", ""));
		int min, max, temp;
		min = id + 99;
		max = id + 999;
		Random r = new Random();
		temp = r.nextInt(max - min + 1) + min;
		String hash = Integer.toHexString(temp - id) + "-" + Integer.toHexString(temp + 98) + "-" + Integer.toHexString(temp + fotoNr + 96);
		return hash;
	}
	
	/**
	 * Same scheme as GetProfileMD, but for a given profile id. Two calls for the same photo
	 * usually give different strings because temp is random.
	 */
	public String createProfileMd(int anketosId, int fotoNr) {
		int min, max, temp;
		min = anketosId + 99;
		max = anketosId + 999;
		Random r = new Random();
		temp = r.nextInt(max - min + 1) + min;
		String hash;
		hash = Integer.toHexString(temp - anketosId) + "-" + Integer.toHexString(temp + 98) + "-" + Integer.toHexString(temp + fotoNr + 96);
		return hash;
	}

	/**
	 * Small photo by hash, not cached. Decoding is attempted even when the download failed and ips
	 * is null.
	 */
	public Drawable SmallProfileFoto(String hash) { //Atsiunčia fotkę mažą
		String linkas = "https://sc.imgs.example/s.php?set=" + hash;
		URL url;
		InputStream ips = null;
		try {
			url = new URL(linkas);
			ips = (InputStream) url.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable fot = Drawable.createFromStream(ips, "siteapp");
		if (ips != null)
			try {
				ips.close();
			} catch (IOException e) {}
		return fot;
	}

	/**
	 * Large photo by hash; an out-of-memory error during decoding leaves null.
	 */
	public Drawable ProfilioFotkeDidele(String fotoLink) { //Atsiunčia fotkę didele
		String linkas = "https://sc.imgs.example/b.php?set=" + fotoLink;
		URL url;
		InputStream ips = null;
		try {
			url = new URL(linkas);
			ips = (InputStream) url.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable fot = null;
		try {
			fot = Drawable.createFromStream(ips, "siteapp");
		} catch (java.lang.OutOfMemoryError e) {
		}
		if (ips != null)
			try {
				ips.close();
			} catch (IOException e) {}

		return fot;
	}

	/**
	 * Cache-first, keyed by fotoMd alone, so a bitmap stored at one width is returned for later
	 * calls with another width. ProfilisSuMatmenim uses the same cache calls. On a miss, the
	 * server resizes the image to width.
	 */
	public Bitmap karuseleFoto(String fotoMd, int width) {
		Bitmap fot = saver.getProfileFoto(fotoMd);
		if(fot == null) {
			String linkas = "https://api.site.example/get_minifoto.php?id=" + fotoMd + "&width=" + width;
			URL url;
			InputStream ips = null;
			try {
				url = new URL(linkas);
				ips = (InputStream) url.getContent();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try{
			fot = BitmapFactory.decodeStream(ips);
			if (fot != null) {
				saver.saveProfileFoto(fot, fotoMd);
			}
		} catch (java.lang.OutOfMemoryError e) {
			fot = null;
		}
		if (ips != null)
			try {
				ips.close();
			} catch (IOException e) {}
		}
		return fot;
	}

	/**
	 * Small photo by md from m.php, not cached.
	 */
	public Drawable AlbumoProfilioMiniFoto(String md) { //Atsiunčia albumo fotkę mažą
		String linkas = "https://sc.imgs.example/m.php?set=" + md;
		URL url;
		InputStream ips = null;
		try {
			url = new URL(linkas);
			ips = (InputStream) url.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable fot = Drawable.createFromStream(ips, "siteapp");
		if (ips != null)
			try {
				ips.close();
			} catch (IOException e) {}
		return fot;
	}

	/**
	 * The first two characters of md become directories: id "55" with md "3f9c" gives
	 * m/3/f/55_3f9c.jpg. An md shorter than two characters throws StringIndexOutOfBoundsException.
	 */
	public Drawable AlbumoMiniFoto(String id, String md) { //Atsiunčia albumo fotkę mažą
		String linkas = "https://albumas.site.example/m/" + md.substring(0,1) + "/" + md.substring(1,2) + "/" + id + "_" + md +".jpg";
		URL url;
		InputStream ips = null;
		try {
			url = new URL(linkas);
			ips = (InputStream) url.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable fot = Drawable.createFromStream(ips, "siteapp");
		if (ips != null)
			try {
				ips.close();
			} catch (IOException e) {}
		return fot;
	}

	/**
	 * Same request as ProfilioFotkeDidele, with every failure silent.
	 */
	public Drawable AlbumoProfilioMaxiFoto(String md) { //Atsiunčia fotkę didele
		String linkas = "https://sc.imgs.example/b.php?set=" + md;
		URL url;
		InputStream ips = null;
		try {
			url = new URL(linkas);
			ips = (InputStream) url.getContent();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		Drawable fot = null;
		try {
			fot = Drawable.createFromStream(ips, "siteapp");
		} catch (java.lang.OutOfMemoryError e) { }
		if (ips != null)
			try {
				ips.close();
			} catch (IOException e) {}
		return fot;
	}

	
	/**
	 * Cache-first photo at width w, sharing the fotoMd-keyed profile cache with karuseleFoto.
	 */
	public Bitmap ProfilisSuMatmenim(String md, int w) { //Atsiunčia fotkę nurodyto pločio
		Bitmap bm = saver.getProfileFoto(md);
		if (bm == null) {
			String linkas = "https://api.site.example/get_profile_foto.php?set="+md+"&width="+w;
			URL url;
			InputStream ips = null;
			try {
				url = new URL(linkas);
				ips = (InputStream) url.getContent();
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			try {
				bm = BitmapFactory.decodeStream(ips);
				if (bm != null)
					saver.saveProfileFoto(bm, md);
			} catch (java.lang.OutOfMemoryError e) {
				// bm is non-null here only if saving, not decoding, ran out of memory; the decoded
				// bitmap is then recycled to free its pixels.
				if (bm != null)
					bm.recycle();
				bm = null;
			}
			if (ips != null)
				try {
					ips.close();
				} catch (IOException e) {}
		} 
		return bm;
	}
	
	
	
	
	/**
	 * Fetched through the shared client and local, so the interceptor adds the stored cookies.
	 * LoadCookies is not called, so the store holds whatever the last call left. The path follows
	 * AlbumoMiniFoto's layout under b/.
	 */
	public Drawable AlbumoMaxiFoto2(String id, String md) { //Atsiunčia albumo fotkę didelę
		
		String linkas = "https://albumas.site.example/b/" + md.substring(0,1) + "/" + md.substring(1,2) + "/" + id + "_" + md +".jpg";
				
		HttpGet request = new HttpGet(linkas);
		HttpResponse response = null;
		try {
			response = klientas.execute(request, local);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		HttpEntity entity = null;
		try {
		    // If execute threw, response is null; the NullPointerException is caught here, entity
		    // stays null and the method returns null.
		    entity = response.getEntity();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		if(entity == null)
		{
		    return null;
		}   
		BufferedHttpEntity buffentity = null;
		try {
			// Reads a non-repeatable body fully into memory so it can be decoded from a byte
			// stream.
			buffentity = new BufferedHttpEntity(entity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStream ips = null;
		if (buffentity != null)
		{
		    try {
		        ips = buffentity.getContent();
		    } catch (MalformedURLException e) {
		    } catch (IOException e) {
		    }
		}
		Drawable fot = null;
		try {
			fot = Drawable.createFromStream(ips, "siteapp");
		} catch (java.lang.OutOfMemoryError e) { }
		return fot;
	}


	/**
	 * LogIn, GetUzklausa, PostUzklausa and AlbumoFotoUpload send through this getter, so a client
	 * passed to setKlientas takes over their traffic. The cookie interceptor belongs only to the
	 * client built by klientasNew.
	 */
	public HttpClient getKlientas() {
		return klientas;
	}

	/**
	 * Uses a ThreadSafeClientConnManager so several threads can share one client, with http on
	 * port 80 and https on 443 through the default SSL socket factory.
	 */
	private HttpClient klientasNew() {
		// METODAS pasidarom MULTITHREAD
		HttpParams params = new BasicHttpParams();
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));


		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		DefaultHttpClient client = new DefaultHttpClient(cm, params);
		// The saved cookies go to every host of the site: the store's domain alone would match none of them.
		client.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context) {
				// Keying by name collapses same-named cookies into one entry: the first one seen
				// fixes the position and the last one's value wins. A store holding login abc, lnx
				// lt and version Android-42 yields "ieskoklt_login=abc; lnx=lt;
				// version=Android-42". setHeader replaces any Cookie header set earlier in the
				// chain.
				Map<String, String> cookies = new LinkedHashMap<String, String>();
				for (Cookie c : saugykla.getCookies()) cookies.put(c.getName(), c.getName() + "=" + c.getValue());
				request.setHeader("Cookie", TextUtils.join("; ", cookies.values()));
			}
		});
		return client;
	}

	public void setKlientas(HttpClient klientas) {
		this.klientas = klientas;
	}

}
