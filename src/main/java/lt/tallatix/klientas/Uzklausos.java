/*
 * Wraps the app's HTTP traffic with the service's JSON API and image hosts in static helpers that
 * all run on one shared client. Requests that need the login session set the shared cookie store
 * on the shared context before each call, so the cookies that Login receives go along with later
 * profile, search, GET and POST calls. The JSON helpers read the whole body line by line and parse
 * it as one JSONObject. The image helpers build a host path from the given ids and decode the
 * stream into a Drawable. The remaining helpers save a downloaded body to external storage.
 * onCreate loads the remembered login cookie value, so it must run before Login can send it.
 */
package lt.tallatix.klientas;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class Uzklausos extends Main
{
  /**
   * One client for the whole process; every helper here executes through it, so all requests share
   * its connection handling.
   */
  private static HttpClient klientas = new DefaultHttpClient();
  /**
   * Cookie jar that holds session and remember-me cookies; it only takes part in a request once it
   * is set as the context's "http.cookie-store" attribute.
   */
  private static BasicCookieStore saugykla = new BasicCookieStore();
  /**
   * Shared execution context; passing it to execute() is what makes a request use saugykla.
   */
  private static HttpContext local = new BasicHttpContext();
  /**
   * Value for the cname cookie; loaded in onCreate, read by Login, and replaced by saveCookies or
   * setCvalue.
   */
  public static String cvalue;
  static String cname = "ieskoklt_login";
  static BasicClientCookie rememberMe;
  private SharedPreferences sett;
  private static int error = 0;

  private static Header[] ssid;
  private static Header doh;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Mode 0 opens the private "TALLATIX" preferences, the same file VipNaryste uses; a missing
    // "cvalue" yields an empty string, so the first Login sends an empty cookie value.
    this.sett = getSharedPreferences("TALLATIX", 0);
    cvalue = this.sett.getString("cvalue", "");
  }

  private void setupClient()
  {
  }

  public static String getCvalue()
  {
    return cvalue;
  }

  public static void setCvalue(String ccc)
  {
    cvalue = ccc;
  }

  public static int getError()
  {
    return error;
  }

  public static void setError(int err)
  {
    error = err;
  }

  public static HttpClient getClient()
  {
    return klientas;
  }

  public static HttpContext getLocalCont()
  {
    return local;
  }

  /**
   * Executes without the shared context, so the request does not explicitly carry saugykla's
   * cookies; the Context argument is not read. Network, protocol and parse errors all propagate to
   * the caller.
   */
  public static JSONObject HttpGetUzklausa(Context cont)
    throws ClientProtocolException, IOException, JSONException
  {
    HttpGet getUzklausa = new HttpGet("http://api.tallatix.lt/anketa.php?id=612937&w=komentarai");
    HttpResponse response = klientas.execute(getUzklausa);
    StringBuilder totalResponse = new StringBuilder();
    // readLine drops line breaks, so the lines are joined with no separator; JSON needs none
    // between tokens, so the parsed object is unchanged.
    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
    response.getAllHeaders();
    while (true)
    {
      String responseLine = reader.readLine();

      if (responseLine == null)
        break;
      totalResponse.append(responseLine);
    }

    String eilute = totalResponse.toString();
    JSONObject atsakymas = new JSONObject(eilute);
    return atsakymas;
  }

  public static JSONObject HttpGetCookie(Context cont)
    throws ClientProtocolException, IOException, JSONException
  {
    // Also executes without the shared context, unlike the session-aware helpers below.
    HttpGet getUzklausaC = new HttpGet("http://www.tallatix.lt/api/test.php");
    HttpResponse responseC = klientas.execute(getUzklausaC);
    StringBuilder resBuildC = new StringBuilder();
    BufferedReader readerC = new BufferedReader(new InputStreamReader(responseC.getEntity().getContent()));
    String resLineC;
    while (true)
    {
      resLineC = readerC.readLine();

      if (resLineC == null)
        break;
      resBuildC.append(resLineC);
    }

    resLineC = resBuildC.toString();
    JSONObject atsakymas2 = new JSONObject(resLineC);
    return atsakymas2;
  }

  /**
   * Fetches one page of results; psl and filtras go into the query string as plain decimal
   * numbers, so p=2, f=0 requests "online.php?p=2&f=0". Errors propagate instead of being caught.
   */
  public static JSONObject Paieska(int psl, int filtras)
    throws ClientProtocolException, IOException, JSONException
  {
    // Re-attached before each call so that this request sends and receives cookies through
    // saugykla.
    local.setAttribute("http.cookie-store", saugykla);

    HttpGet getPaieska = new HttpGet("http://api.tallatix.lt/online.php?p=" + psl + "&f=" + filtras);

    HttpResponse paieskaResp = klientas.execute(getPaieska, local);

    StringBuilder paieskaBuild = new StringBuilder();
    BufferedReader paieskaRd = new BufferedReader(new InputStreamReader(paieskaResp.getEntity().getContent()));
    String paieskaStr;
    while (true)
    {
      paieskaStr = paieskaRd.readLine();

      if (paieskaStr == null)
        break;
      paieskaBuild.append(paieskaStr);
    }

    paieskaStr = paieskaBuild.toString();
    JSONObject rez = new JSONObject(paieskaStr);

    return rez;
  }

  /**
   * Logs in with a form POST and returns the server's JSON reply. Unlike the other helpers it
   * catches every failure: it returns null when the request fails or the body can't be opened, and
   * returns null after a parse error because loginObj stays null.
   */
  public static JSONObject Login(String login, String pass, boolean saveMe)
  {
    local.setAttribute("http.cookie-store", saugykla);

    // Send the stored "remember me" cookie along with the login request
    rememberMe = new BasicClientCookie(cname, cvalue);
    rememberMe.setPath("/");
    // The leading dot lets the cookie match api.tallatix.lt and the other subdomains; the path "/"
    // makes it apply to every path there.
    rememberMe.setDomain(".tallatix.lt");
    // BasicCookieStore replaces a stored cookie with the same name, domain and path, so repeated
    // logins keep one remember-me cookie.
    saugykla.addCookie(rememberMe);

    HttpPost loginPost = new HttpPost("http://api.tallatix.lt/login.php");

    List<NameValuePair> loginDuom = new ArrayList<NameValuePair>();
    loginDuom.add(new BasicNameValuePair("login", login));
    loginDuom.add(new BasicNameValuePair("pass", pass));

    if (saveMe) {
      // Added only when saveMe is set, and the same flag later decides whether the returned cookie
      // value is kept.
      loginDuom.add(new BasicNameValuePair("saveme", "1"));
    }
    try
    {
      // If UTF-8 were unsupported the post would go without a body; the call continues either way.
      loginPost.setEntity(new UrlEncodedFormEntity(loginDuom, "UTF-8"));
    }
    catch (UnsupportedEncodingException e1)
    {
      e1.printStackTrace();
    }

    HttpResponse loginResponse = null;
    try
    {
      loginResponse = klientas.execute(loginPost, local);
    }
    catch (ClientProtocolException e1)
    {
      e1.printStackTrace();
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }

    if (loginResponse == null)
      return null;

    if (saveMe) {
      // Runs after execute() has stored the response cookies in saugykla, so the new remember-me
      // value is already there to copy.
      saveCookies(saugykla.getCookies());
    }

    StringBuilder loginStrBuild = new StringBuilder();

    BufferedReader readLogin = null;
    try
    {
      readLogin = new BufferedReader(new InputStreamReader(loginResponse.getEntity().getContent()));
    }
    catch (IllegalStateException e1)
    {
      e1.printStackTrace();
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }

    if (readLogin == null)
      return null;

    try
    {
      while (true)
      {
        String loginStr = readLogin.readLine();

        if (loginStr == null)
          break;
        loginStrBuild.append(loginStr);
      }
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }

    JSONObject loginObj = null;
    try
    {
      loginObj = new JSONObject(loginStrBuild.toString());
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    return loginObj;
  }

  // Keeps the value of the login cookie so it can be reused later
  private static void saveCookies(List<Cookie> cookies) {
    // Scans every cookie in the store; if several have the wanted name, the last one in list order
    // wins. If none match, cvalue keeps its old value.
    for (int i = 0; i < cookies.size(); i++) {
      if (cookies.get(i).getName().equals("ieskoklt_login"))
        cvalue = cookies.get(i).getValue();
    }
  }

  public static JSONObject AnketosUzklausa(String id)
    throws ClientProtocolException, IOException, JSONException
  {
    local.setAttribute("http.cookie-store", saugykla);

    HttpGet postAnketa = new HttpGet("http://api.tallatix.lt/anketa.php?id=" + id);

    HttpResponse anketosAts = klientas.execute(postAnketa, local);

    StringBuilder sb = new StringBuilder();
    BufferedReader br = new BufferedReader(new InputStreamReader(anketosAts.getEntity().getContent()));
    while (true)
    {
      String s = br.readLine();

      if (s == null)
        break;
      sb.append(s);
    }

    JSONObject jAnketa = new JSONObject(sb.toString());
    return jAnketa;
  }

  /**
   * Generic session-aware GET for any URL: returns the parsed object, or null when the request,
   * the read or the JSON parse fails.
   */
  public static JSONObject GetUzklausa(String linkas)
  {
    local.setAttribute("http.cookie-store", saugykla);

    HttpGet getUzklausa = new HttpGet(linkas);

    JSONObject jsonGetResponse = null;
    try
    {
      HttpResponse getResponse = klientas.execute(getUzklausa, local);

      StringBuilder sb = new StringBuilder();

      BufferedReader br = new BufferedReader(new InputStreamReader(getResponse.getEntity().getContent()));
      while (true)
      {
        String eilute = br.readLine();

        if (eilute == null)
          break;
        sb.append(eilute);
      }

      jsonGetResponse = new JSONObject(sb.toString());
    }
    catch (ClientProtocolException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    return jsonGetResponse;
  }

  /**
   * Generic session-aware form POST: the pairs are URL-encoded as UTF-8, and the call returns null
   * on any encoding, I/O or JSON failure. The reader is never closed here.
   */
  public static JSONObject PostUzklausa(List<NameValuePair> postDuom, String linkas)
  {
    local.setAttribute("http.cookie-store", saugykla);

    HttpPost post = new HttpPost(linkas);

    JSONObject postJso = null;
    StringBuilder sb = new StringBuilder();
    BufferedReader br = null;
    try
    {
      post.setEntity(new UrlEncodedFormEntity(postDuom, "UTF-8"));

      HttpResponse postResponse = klientas.execute(post, local);

      br = new BufferedReader(new InputStreamReader(postResponse.getEntity().getContent()));
      while (true)
      {
        String s = br.readLine();

        if (s == null)
          break;
        sb.append(s);
      }

      postJso = new JSONObject(sb.toString());
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    return postJso;
  }

  public static String miniFoto(int id)
  {
    int f = 1;
    if (id % 10 > 5) {
      f = 2;
    }

    String linkas = "http://f" + f + ".imail.lt/" + id + ".jpg";

    return linkas;
  }

  public static Drawable AlbumoMiniFoto(String id, String md)
  {
    // The first two characters of md become two directory levels, so md must have at least two
    // characters or substring throws. For example, id "5", md "ab9" gives "/m/a/b/5_ab9.jpg".
    String linkas = "http://albumas.tallatix.lt/m/" + md.substring(0, 1) + "/" + md.substring(1, 2) + "/" + id + "_" + md + ".jpg";
    InputStream ips;
    try
    {
      // URL.getContent returns the open response stream for an image; the cast fails if the
      // handler returns some other object.
      ips = (InputStream)new URL(linkas).getContent();
    }
    catch (MalformedURLException e) {
      ips = null;
      e.printStackTrace();
    }
    catch (IOException e) {
      ips = null;
      e.printStackTrace();
    }

    Drawable fot = Drawable.createFromStream(ips, "tallatix");

    if (ips != null) {
      try {
        // Closed only after createFromStream has read the stream; the other image helpers leave
        // their streams open.
        ips.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    return fot;
  }

  public static Drawable AlbumoMaxiFoto(String id, String md)
  {
    // Same path scheme as AlbumoMiniFoto, with the "b" directory in place of "m".
    String linkas = "http://albumas.tallatix.lt/b/" + md.substring(0, 1) + "/" + md.substring(1, 2) + "/" + id + "_" + md + ".jpg";
    InputStream ips;
    try
    {
      ips = (InputStream)new URL(linkas).getContent();
    }
    catch (MalformedURLException e) {
      ips = null;
      e.printStackTrace();
    }
    catch (IOException e) {
      ips = null;
      e.printStackTrace();
    }

    Drawable fot = Drawable.createFromStream(ips, "tallatix");

    return fot;
  }

  public static Drawable AlbumoMaxiFoto2(String id, String md)
  {
    // Same URL as AlbumoMaxiFoto, but fetched through the shared client and context, so the
    // session cookies go along.
    String linkas = "http://albumas.tallatix.lt/b/" + md.substring(0, 1) + "/" + md.substring(1, 2) + "/" + id + "_" + md + ".jpg";

    HttpGet request = new HttpGet(linkas);

    HttpResponse response = null;
    try
    {
      response = klientas.execute(request, local);
    }
    catch (ClientProtocolException e1) {
      e1.printStackTrace();
    }
    catch (IOException e1) {
      e1.printStackTrace();
    }

    if (response == null)
      return null;

    HttpEntity entity = response.getEntity();

    BufferedHttpEntity buffentity = null;
    try
    {
      // Reads the whole body into memory before decoding; if that read fails, buffentity stays
      // null and the getContent call below throws NullPointerException.
      buffentity = new BufferedHttpEntity(entity);
    }
    catch (IOException e1) {
      e1.printStackTrace();
    }

    InputStream ips = null;
    try
    {
      ips = buffentity.getContent();
    }
    catch (MalformedURLException e) {
      ips = null;
      e.printStackTrace();
    }
    catch (IOException e) {
      ips = null;
      e.printStackTrace();
    }

    Drawable fot = Drawable.createFromStream(ips, "tallatix");

    return fot;
  }

  public static Drawable AlbumoProfilioMiniFoto(String md)
  {
    // md is added to the query without URL encoding, so it must already be valid in a query
    // string.
    String linkas = "http://sc.imail.lt/m.php?set=" + md;
    InputStream ips;
    try
    {
      ips = (InputStream)new URL(linkas).getContent();
    }
    catch (MalformedURLException e) {
      ips = null;
      e.printStackTrace();
    }
    catch (IOException e) {
      ips = null;
      e.printStackTrace();
    }

    Drawable fot = Drawable.createFromStream(ips, "tallatix");

    return fot;
  }

  public static Drawable AlbumoProfilioMaxiFoto(String md)
  {
    String linkas = "http://sc.imail.lt/i.php?set=" + md;
    InputStream ips;
    try
    {
      ips = (InputStream)new URL(linkas).getContent();
    }
    catch (MalformedURLException e) {
      ips = null;
      e.printStackTrace();
    }
    catch (IOException e) {
      ips = null;
      e.printStackTrace();
    }

    Drawable fot = Drawable.createFromStream(ips, "tallatix");

    return fot;
  }

  /**
   * Uses the same host choice and URL as miniFoto, and also logs the URL under the "foto" tag.
   */
  public static Drawable miniFotoDrawJPG(int id)
  {
    int f = 1;
    if (id % 10 > 5) {
      f = 2;
    }

    String linkas = "http://f" + f + ".imail.lt/" + id + ".jpg";
    Log.d("foto", linkas);

    InputStream ips = null;
    try
    {
      ips = (InputStream)new URL(linkas).getContent();
    }
    catch (MalformedURLException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    Drawable fot = Drawable.createFromStream(ips, "tallatix");

    return fot;
  }

  /**
   * Identical to miniFotoDrawJPG except that it does not log the URL.
   */
  public static Drawable miniFotoDrawJPEG(int id)
  {
    int f = 1;
    if (id % 10 > 5) {
      f = 2;
    }

    String linkas = "http://f" + f + ".imail.lt/" + id + ".jpg";

    InputStream ips = null;
    try
    {
      ips = (InputStream)new URL(linkas).getContent();
    }
    catch (MalformedURLException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    Drawable fot = Drawable.createFromStream(ips, "tallatix");

    return fot;
  }

  public static void Bandymas()
  {
    String link = "http://d.tallatix.lt/d.php?id=134694";
    Log.d("FILE", Environment.getExternalStorageState().toString());
    Log.d("FILE", Environment.getExternalStorageDirectory().toString());

    BitmapFactory.Options bmOptions = new BitmapFactory.Options();

    // A sample size of 1 decodes at full resolution, with no downscaling.
    bmOptions.inSampleSize = 1;

    HttpGet getUzklausa = new HttpGet(link);

    HttpResponse resp = null;
    try
    {
      resp = klientas.execute(getUzklausa, local);
    }
    catch (ClientProtocolException e1)
    {
      e1.printStackTrace();
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }

    if (resp == null)
      return;

    InputStream ips = null;
    try
    {
      ips = resp.getEntity().getContent();
    }
    catch (MalformedURLException e) {
      ips = null;
      e.printStackTrace();
    }
    catch (IOException e) {
      ips = null;
      e.printStackTrace();
    }

    Bitmap bm = BitmapFactory.decodeStream(ips, null, bmOptions);

    // decodeStream returns null when the body is not a decodable image, and in that case no file
    // is written.
    if (bm == null)
      return;

    String extStorage = Environment.getExternalStorageDirectory().toString();

    // Writes to the root of external storage, replacing any earlier "testas.JPEG".
    File file = new File(extStorage, "testas.JPEG");
    try
    {
      Log.d("BM", bm.toString());
      OutputStream out = new FileOutputStream(file);
      // Re-encodes as JPEG at quality 90 of 100, so the saved bytes differ from the downloaded
      // ones.
      bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
      out.flush();
      out.close();

      Log.d("FILE", "end");
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void Bandymas2(String attID, String attName)
  {
    // attID goes into the query string as is, so it must already be valid in a URL.
    String link = "http://d.tallatix.lt/file.php?id=" + attID;

    HttpGet getUzklausa = new HttpGet(link);

    HttpResponse resp = null;
    try
    {
      resp = klientas.execute(getUzklausa, local);

      // Only logs the entity's type, its length (-1 when unknown) and every response header; the
      // body is read later.
      HttpEntity myent = resp.getEntity();
      Log.d("type", "" + myent.getContentType());
      Log.d("ilgis", new StringBuilder().append(myent.getContentLength()).toString());

      Header[] hhh = resp.getAllHeaders();
      for (int i = 0; i < hhh.length; i++)
        Log.d("headeriai", hhh[i].toString());
    }
    catch (ClientProtocolException e1)
    {
      e1.printStackTrace();
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }

    if (resp == null)
      return;

    String extStorage = Environment.getExternalStorageDirectory().toString() + "/failai/";

    File dDir = new File(extStorage);
    // Creates "failai" and any missing parents; its result is ignored, and a failure shows up
    // later when the file is opened.
    dDir.mkdirs();
    try
    {
      InputStream ips = resp.getEntity().getContent();

      File file = new File(dDir, attName);

      // Rejects names that resolve outside the folder. For example, "../x" resolves to the storage
      // root, which does not start with ".../failai/", so nothing is written and the response
      // stream is left unread.
      if (!isInsideFolder(dDir, file))
      {
        Log.d("failas", "invalid name: " + attName);
        return;
      }

      FileOutputStream fos = new FileOutputStream(file);

      int bufferlen = 0;

      byte[] bufferis = new byte[1024];
      while (true)
      {
        bufferlen = ips.read(bufferis);

        // read returns -1 at end of stream; it returns 0 only for an empty buffer, which a
        // 1024-byte array is not.
        if (bufferlen <= 0)
          break;
        fos.write(bufferis, 0, bufferlen);
      }

      // These closes are skipped when a read or write throws, because the catch blocks do not
      // close the streams.
      fos.close();
      ips.close();
      Log.d("baigta", "done");
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static boolean isInsideFolder(File folder, File file)
    throws IOException
  {
    // The appended separator stops a sibling such as "failai2/x" from matching "failai" as a plain
    // string prefix. Canonical paths resolve ".." and symbolic links before the comparison.
    String base = folder.getCanonicalPath() + File.separator;
    return file.getCanonicalPath().startsWith(base);
  }
}
