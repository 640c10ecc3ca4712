/*
 * Keeps images as files in the app's cache directory, keyed by an id or file name, and trims that
 * directory by age. A save method writes a bitmap only when no file by that name exists; otherwise
 * it just bumps the file's last-modified time. checkCache later sorts files by that time and
 * deletes the oldest third once the total passes MAX_SIZE kilobytes, so touching a file on save
 * keeps it longer. Every write and trim first checks isCacheUsable, and the read methods return
 * null on a miss or a decode failure.
 */
package lt.tallatix.klientas.addittionals;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class FotoSaver {
	
	static final String TAG = "FotoSaver";
	/**
	 * Limit in kilobytes, compared against getCacheSize in checkCache.
	 */
	static final long MAX_SIZE = 1500; //maximaus dydis KB.
	
	private float dens;
	private Context context;
	private String CACHE_DIR;
	private File cacheDir;
	
	
	
	public FotoSaver(Context c)
	{
		this.context = c;
		this.dens = context.getResources().getDisplayMetrics().density;
		this.CACHE_DIR = c.getCacheDir().getAbsolutePath();
		this.cacheDir = new File(CACHE_DIR);
	}
	
	/**
	 * Sums the lengths of the directory's direct entries and converts to whole kilobytes by
	 * integer division, so 2047 bytes reports 1; returns 0 when the cache is not usable.
	 */
	public long getCacheSize()
	{
		long totaBytes = 0;
		
		if(isCacheUsable())
		{
			File[] files = cacheDir.listFiles();
			
			for(File f : files)
			{
				totaBytes += f.length();
			}
		}
		return(totaBytes / 1024);
	}
	
	/**
	 * True only when the cache path is a directory the app can both read and write; otherwise logs
	 * which check failed.
	 */
	private boolean isCacheUsable()
	{
		boolean usable = false;
		if(cacheDir.isDirectory())
		{
			if(cacheDir.canRead() && cacheDir.canWrite())
			{
				usable = true;
			}
			else
			{
				Log.d(TAG, "Cache dir read: " + cacheDir.canRead() + ", write: " + cacheDir.canWrite());
			}
		}
		else
		{
			Log.d(TAG, "Cache dir not directory");
		}
		
		return(usable);
	}
	
	/**
	 * foto must be a BitmapDrawable, or the cast throws ClassCastException. The file is written as
	 * full-quality JPEG under id plus .jpeg, the same name getImage and getImageBitmap read. It is
	 * deleted if compression fails, and I/O errors are swallowed.
	 */
	public boolean saveImage(Drawable foto, String id)
	{
		if(isCacheUsable())
		{
			File img = new File(CACHE_DIR + "/" + id + ".jpeg");
			if(!img.isFile() && !img.exists())
			{
				Bitmap bitmap = ((BitmapDrawable)foto).getBitmap();
				try{
					FileOutputStream output = new FileOutputStream(img);
					if(!bitmap.compress(CompressFormat.JPEG, 100, output)) img.delete();
					output.flush();
					output.close();
				}
				catch(FileNotFoundException e){
				}
				catch(IOException e){
				}
			}
			else
			{
				// An existing file is left as is; refreshing its timestamp marks it as recently
				// used, so checkCache removes it later than older files.
				img.setLastModified(System.currentTimeMillis());
			}
		}
		return(false);
	}
	
	/**
	 * Same flow as saveImage, but takes the bitmap directly, so no cast is needed.
	 */
	public boolean saveImageBitmap(Bitmap bitmap, String id)
	{
		if(isCacheUsable())
		{
			File img = new File(CACHE_DIR + "/" + id + ".jpeg");
			if(!img.isFile() && !img.exists())
			{
				try{
					FileOutputStream output = new FileOutputStream(img);
					if(!bitmap.compress(CompressFormat.JPEG, 100, output)) img.delete();
					output.flush();
					output.close();
				}
				catch(FileNotFoundException e){
				}
				catch(IOException e){
				}
			}
			else
			{
				img.setLastModified(System.currentTimeMillis());
			}
		}
		return(false);
	}
	
	/**
	 * Returns null when the file is missing or cannot be decoded, or when decoding runs out of
	 * memory; the caught OutOfMemoryError keeps a large image from crashing the caller.
	 */
	public Drawable getImage(String id)
	{
		File img = new File(CACHE_DIR + "/" + id + ".jpeg");
		if(img.isFile() && img.exists())
		{
			try{
				Drawable drawable = Drawable.createFromPath(CACHE_DIR + "/" + id + ".jpeg");
				if (drawable != null)
				{
					return(drawable);
				}
			}
			catch(OutOfMemoryError out){
			}
		}
		
		return(null);
	}
	
	public Bitmap getImageBitmap(String id)
	{
		File img = new File(CACHE_DIR + "/" + id + ".jpeg");
		if(img.isFile() && img.exists())
		{
			try{
				Bitmap bitmap =  BitmapFactory.decodeFile(CACHE_DIR + "/" + id + ".jpeg");
				if (bitmap != null)
				{
					return(bitmap);
				}
			}
			catch(OutOfMemoryError out){
			}
		}
		
		return(null);
	}
	
	/**
	 * Uses the same id plus .jpeg naming as saveImageBitmap, so a profile file name equal to an
	 * image id shares one file.
	 */
	public boolean saveProfileFoto(Bitmap bitmap, String filename)
	{
		if(isCacheUsable())
		{
			File img = new File(CACHE_DIR + "/" + filename + ".jpeg");
			if(!img.isFile() && !img.exists())
			{
				try{
					FileOutputStream output = new FileOutputStream(img);
					if(!bitmap.compress(CompressFormat.JPEG, 100, output)) img.delete();
					output.flush();
					output.close();
				}
				catch(FileNotFoundException e){
				}
				catch(IOException e){
				}
			}
			else
			{
				img.setLastModified(System.currentTimeMillis());
			}
		}
		return(false);
	}
	
	public Bitmap getProfileFoto(String filename)
	{
		File img = new File(CACHE_DIR + "/" + filename + ".jpeg");
		if(img.isFile() && img.exists())
		{
			try{
				Bitmap bitmap =  BitmapFactory.decodeFile(CACHE_DIR + "/" + filename + ".jpeg");
				if (bitmap != null)
				{
					return(bitmap);
				}
			}
			catch(OutOfMemoryError out)
			{
			}
		}
		
		return(null);
	}
	
	/**
	 * Unlike the JPEG savers, this uses the name exactly as given with no extension appended and
	 * stores the bitmap as PNG; getGift must be called with the same full name.
	 */
	public boolean saveGift(Drawable foto, String filename)
	{
		if(isCacheUsable())
		{
			File img = new File(CACHE_DIR + "/" + filename);
			if(!img.isFile() && !img.exists())
			{
				Bitmap bitmap = ((BitmapDrawable)foto).getBitmap();
				try{
					FileOutputStream output = new FileOutputStream(img);
					if(!bitmap.compress(CompressFormat.PNG, 100, output)) img.delete();
					output.flush();
					output.close();
				}
				catch(FileNotFoundException e){
				}
				catch(IOException e){
				}
			}
			else
			{
				img.setLastModified(System.currentTimeMillis());
			}
		}
		return(false);
	}
	
	public Drawable getGift(String filename)
	{
		File img = new File(CACHE_DIR + "/" + filename);
		if(img.isFile() && img.exists())
		{
			Drawable drawable = Drawable.createFromPath(CACHE_DIR + "/" + filename);
			if (drawable != null)
			{
				return(drawable);
			}
		}
		return(null);
	}
	
	/**
	 * Once the cache exceeds MAX_SIZE, removes the oldest third of files, with the count divided
	 * as an integer. With 10 files, 3 are deleted; with 2 files, none are, so the size can stay
	 * above the limit.
	 */
	public void checkCache()
	{
		if(isCacheUsable())
		{
			if(getCacheSize() > MAX_SIZE)
			{
				//Pati sena
				File[] files = cacheDir.listFiles();
				int size = files.length;
				
				Arrays.sort(files, new Comparator<File>()
				{

					@Override
					public int compare(File f1, File f2) {
						// Sorts ascending by last-modified time, so the oldest files come first
						// and fall in the deleted range.
						return(f1.lastModified() > f2.lastModified() ? 1 :
							f1.lastModified() < f2.lastModified() ? -1 : 0);
					}
						
				});
				
				for(int i = 0; i < (size / 3); i++)
				{
					files[i].delete();
				}
				
				int left = cacheDir.listFiles().length;
			}
		}
		
	}
	
	/**
	 * Deletes each entry listed in the cache directory, regardless of age or size.
	 */
	public void clearCache()
	{
		if(isCacheUsable())
		{
			File[] files = cacheDir.listFiles();
			
			for(File f : files)
			{
				f.delete();
			}
		}
	}
	
	
	/**
	 * Logs available system memory in whole megabytes: an availMem of 3,145,728 bytes divided by
	 * 1048576 gives 3.
	 */
	private void PrintMemoryInfo(String funkcija)
	{
		String tag = TAG + " " + funkcija;
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long availableMegs = mi.availMem / 1048576L;
		Log.d(tag, "Available MB: " + availableMegs);
	}
}
