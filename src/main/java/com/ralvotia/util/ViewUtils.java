/*
 * Static helpers shared by the app's screens: a hidden loading overlay with a spinning image,
 * one-at-a-time alert dialogs, a view's screen position and natural size, cropping a bitmap to the
 * screen's aspect ratio, decoding a resource in a compact pixel format, and saving a bitmap as
 * PNG. Both dialog builders share the static isShowingDialog flag: they set it before building a
 * dialog and clear it in every button handler, on an unknown button type, or when building throws.
 */
package com.ralvotia.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvotia.activity.MyApplication;
import com.ralvotia.activity.R;
import com.ralvotia.inf.MyDialogInterface;
import com.ralvotia.view.MyAlertDialog;
import com.ralvotia.view.SystemAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ViewUtils {
	public static Toast _toast;
	/**
	 * While true, showDialog and showSystemDialog return at once, so a second request made while a
	 * dialog is up is dropped, not queued.
	 */
	public static boolean isShowingDialog = false;
    /**
     * These values choose the buttons showDialog attaches: 0 adds a positive and a negative
     * button, 1 only the positive, 2 only the negative, 3 a single positive button with its own
     * label.
     */
    public final static int Button_type_all = 0;
    public final static int Button_type_sure = 1;
    public final static int Button_type_cancel = 2;
    public final static int Button_type_confirm = 3;
	/**
	 * mformat groups thousands and keeps at most two decimals, dropping trailing zeros (1234.5
	 * gives "1,234.5"); mformat2 always prints two decimals (1234.5 gives "1,234.50"); these JDK
	 * format objects are not synchronized, so one shared instance should be used from one thread.
	 */
	public static DecimalFormat mformat = new DecimalFormat("#,##0.##");
	public static DecimalFormat mformat2 = new DecimalFormat("#,##0.00");
	public static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Returns the overlay so the caller can show or hide it; it is already added to the activity's
     * content and fills the parent.
     */
    public static View initRotateAnimation (Activity act) {
	    LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = inflater.inflate(R.layout.loding, null);
	    // Starting as GONE keeps the overlay from covering the screen until the caller makes it
	    // visible.
	    v.setVisibility(View.GONE);
	    ImageView iv = (ImageView) v.findViewById(R.id.loding_iv);
	    
	    act.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));



	    LinearInterpolator lin =  new LinearInterpolator();
        // Rotating from 360 down to 0 degrees turns the image counterclockwise, pivoting on its
        // own centre (half its width and height).
        RotateAnimation am = new RotateAnimation(360.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, 
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second, repeated without end; the linear interpolator keeps the speed
        // constant, so each loop has no ease-in or ease-out.
        am.setDuration(1000);
        am.setRepeatCount(Animation.INFINITE);
        am.setInterpolator(lin);
        iv.setAnimation(am);
        am.startNow();
	    return v;

    }

	/**
	 * Each button handler runs the matching callback when one is given, then dismisses the dialog
	 * and clears the flag, so the callback runs while the dialog is still up.
	 */
	public static void showDialog (String strSure, String strCancel, String strTitle, String strMessage, Context context, int typeOfButton, final MyDialogInterface dialogInterface){
		if (isShowingDialog) {
			return ;
		}
		isShowingDialog = true;
		try {
			final MyAlertDialog ad = new MyAlertDialog (context);
			ad.setTitle(strTitle);
			ad.setMessage(strMessage);
			switch (typeOfButton) {
			case Button_type_all:
				ad.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogInterface != null) {
							dialogInterface.onButtonSure();
						}
						ad.dismiss();
						isShowingDialog = false;
					}
				});
				ad.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogInterface != null) {
							dialogInterface.onButtonCancel();
						}
						ad.dismiss();
						isShowingDialog = false;
					}
				});

				break;

			case Button_type_sure:
				ad.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogInterface != null) {
							dialogInterface.onButtonSure();
						}
						ad.dismiss();
						isShowingDialog = false;
					}
				});

				break;
			case Button_type_cancel:
				ad.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogInterface != null) {
							dialogInterface.onButtonCancel();
						}
						ad.dismiss();
						isShowingDialog = false;
					}
				});

				break;
			case Button_type_confirm:
				ad.setPositiveButton("我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogInterface != null) {
							dialogInterface.onButtonSure();
						}
						ad.dismiss();
						isShowingDialog = false;
					}
				});

				break;

			// No button is attached for an unknown type, so the flag is cleared here; otherwise
			// every later dialog request would be dropped.
			default:
				isShowingDialog = false;
				break;
			}
		} catch (Exception e) {
			// Clearing the flag when building fails keeps a single failure from blocking every
			// later dialog.
			isShowingDialog = false;
		}
	}
	
	/**
	 * Same gating as showDialog, but only Button_type_confirm attaches a button; every other type
	 * clears the flag at once.
	 */
	public static void showSystemDialog (String strTitle, String strMessage, Context context, int typeOfButton, final MyDialogInterface dialogInterface){
		if (isShowingDialog) {
			return ;
		}
		isShowingDialog = true;
		try {
			final SystemAlertDialog ad = new SystemAlertDialog (context);
			ad.setTitle(strTitle);
			ad.setMessage(strMessage);
			switch (typeOfButton) {

			case Button_type_confirm:
				ad.setPositiveButton("我知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogInterface != null) {
							dialogInterface.onButtonSure();
						}
						ad.dismiss();
						isShowingDialog = false;
					}
				});

				break;

			default:
				isShowingDialog = false;
				break;
			}
		} catch (Exception e) {
			isShowingDialog = false;
		}
	}
	

	/**
	 * Returns {x, y, width, height}: a view at (40, 300) that wants 200 by 80 pixels gives {40,
	 * 300, 200, 80}.
	 */
	public static int[] getLocation (View v){
		int loc[] = new int [4];
		int loc2[] = new int [2];
		v.getLocationOnScreen(loc2);
		loc[0] = loc2[0];
		loc[1] = loc2[1];
		// Measuring with UNSPECIFIED reports the size the view asks for, which can differ from its
		// laid-out size; measure() also replaces the view's measured size until the next layout
		// pass.
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        loc[2] = v.getMeasuredWidth();
        loc[3] = v.getMeasuredHeight();
		return loc;
	}

    //图片大小处理函数
    public static Bitmap dissectBackground(Bitmap bm) {
        // Crops the centre of the bitmap to the screen's aspect ratio, then stretches it 5% wider;
        // for a 1080 by 1920 screen (ratio 0.5625), a 1200 by 1600 bitmap keeps its full height,
        // is cut to 900 wide from x = 150, and comes out about 945 by 1600.
        int bmpHeight = bm.getHeight();
        int bmpWidth = bm.getWidth();
        
    	// Both screen sizes must already be set and nonzero, or the ratio and the crop size below
    	// are not usable.
    	int screenHeight = MyApplication.screen_h;
    	int screenWidth = MyApplication.screen_w;
    	
    	float screenRatio = (float)screenWidth / screenHeight;
    	float srcRatio = (float)bmpWidth / bmpHeight;
    	
    	float xScale = 1.05f;
    	float yScale = 1f;
    	
    	Matrix matrix = new Matrix();
    	matrix.postScale(xScale, yScale);
    	
    	Bitmap dest = null;
    	// A source as wide as the screen or wider keeps its full height and loses equal strips at
    	// the sides; a narrower one keeps its full width and loses equal strips at the top and
    	// bottom.
    	if (screenRatio <= srcRatio) {
    		int clipHeight = bmpHeight;
    		int clipWidth = (int)(clipHeight * screenRatio);
    		int x = (bmpWidth - clipWidth)/2;
    		dest = Bitmap.createBitmap(bm, x, 0, clipWidth, clipHeight, matrix, true);
    		
    		
    	}else{
    		int clipWidth = bmpWidth;
    		int clipHeight = (int)(clipWidth / screenRatio);
    		// For a 1080 by 2400 bitmap on the same screen: clipHeight = 1080 / 0.5625 = 1920 and
    		// y = (2400 - 1920) / 2 = 240.
    		int y = (int)(bmpHeight - clipWidth / screenRatio)/2;
    		dest = Bitmap.createBitmap(bm, 0, y, clipWidth, clipHeight,  matrix, true);

    	}
        return dest;
    }
    
    /**
     * Decodes the resource at full size in RGB_565, which uses two bytes per pixel and drops any
     * transparency.
     */
    public static Bitmap readBitMap(Context context, int resId, Resources resources){  
        BitmapFactory.Options opt = new BitmapFactory.Options();  
        opt.inJustDecodeBounds = true;  
    
        // With inJustDecodeBounds set, this pass only fills opt's width and height fields and
        // returns no bitmap.
        BitmapFactory.decodeResource(resources, resId, opt);  
        
        Bitmap bitmap= null;  
        InputStream is = resources.openRawResource(resId);  
        
        try {  
            opt.inPreferredConfig = Bitmap.Config.RGB_565;   
            opt.inPurgeable = true;  
            opt.inInputShareable = true;  
            opt.inSampleSize = 1;  
            // This flag must be cleared again, or the stream decode below would also return no
            // pixels.
            opt.inJustDecodeBounds = false;  
  
            bitmap = BitmapFactory.decodeStream(is, null, opt);  
             
        }catch (Resources.NotFoundException e) {  
            e.printStackTrace();  
        } finally{  
            // Closing in finally releases the raw resource stream whether the decode worked or
            // not.
            if(is != null){  
                try {  
                    is.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }
        
        return bitmap;  
    }
    
    
	/**
	 * The file path is path + picName with no separator added, so path must end with one, e.g.
	 * "/sdcard/pics/" plus "a.png"; any existing file of that name is replaced.
	 */
	public static void saveBitmap(Bitmap bm, String path, String picName){
		File folder = new File(path);

		if (!folder.exists()){
			// mkdir creates only the last folder level; if a parent is missing, opening the stream
			// below fails and the method returns without writing.
			folder.mkdir();
		}

		File picFile   =new   File(path + picName);

		if (picFile.exists()) 
			picFile.delete();

		try {
			picFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(picFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		// Flush and close each sit in their own try, so close still runs when flush fails.
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
}
