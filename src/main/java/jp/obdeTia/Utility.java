/*
 * Gathers the game's shared helpers around one GameContext: a busy-dialog counter, in-game
 * notices, preferences, file and score storage, zip extraction, link opening and sharing,
 * randomness and geometry. Notices enter holder through addNotice, and the setters near the end
 * act on whichever notice holder currently points at. Scores are written by writeEncodedScore
 * through openDataOutput, and readScore must mirror that layout field for field. Many calls touch
 * the activity, so several post their work with runOnUiThread and return before it runs. Each
 * beginProgress must be paired with a removeTask using the id it returns.
 */
package jp.obdeTia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.graphics.PointF;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utility {
	/**
	 * Ids of busy operations still running, stored as decimal strings so removeTask can drop them
	 * by value. The progress dialog stays up while this list is non-empty.
	 */
	private ArrayList<String> pendingTasks;
	private ProgressDialog progressDialog;
	/**
	 * Last id handed out by beginProgress; ids start at 1 and only grow.
	 */
	private int taskCounter;	
	/**
	 * Copied once from app.settings in the constructor, so GameContext must have its settings in
	 * place before a Utility is built. The class reads options both through this field and through
	 * app.settings.
	 */
	OptionSettings settings;
	GameContext app;
	/**
	 * Queue of in-game notices. holder.current is the notice that the setters below change, and
	 * isDialogOpen reports whether one is set.
	 */
	public GameContext.NoticeHolder<Notice> holder = new GameContext.NoticeHolder<Notice>();
	public boolean enabled = true;
	
	public Utility(GameContext inApp){
        new ArrayList<>();
        new ArrayList<>();
        pendingTasks = new ArrayList<>();
        taskCounter = 0;
		app = inApp;
        settings = app.settings;
	}
	
	/**
	 * An in-game dialog with up to three buttons. Subclasses override onPositive, onNegative or
	 * onNeutral for the buttons they need; the base versions do nothing. Utility's setters write
	 * its state, nextCode, resultCode and lastCode.
	 */
	public static abstract class Notice extends GameContext.NoticeBase<Notice>{
		public String title;
		public String message;
		public String buttonLabels[] = new String[3];
		public boolean dismissed = false;
		public boolean pressed = false;
		public int buttonWidths[] = new int[3];
		/**
		 * Counts buttons by the highest filled slot, not by how many labels are non-null, so
		 * labels only in slots 0 and 2 still count as three. Each button gets width 7 minus that
		 * count: one button is 6 wide, two are 5 and three are 4.
		 */
		void layoutButtons() {			
			int splitCount = 0;
			timer = -1;
			rotation = 3.5f;
			if(buttonLabels[2] != null){
				splitCount = 3;				
			}else if(buttonLabels[1] != null){
				splitCount = 2;
			}else{
				splitCount = 1;
			}
			for(int i = 0; i<3; i++){
				buttonWidths[i] = 7-splitCount;
				if(GameContext.screenWidth<GameContext.screenHeight && splitCount == 3){
					buttonWidths[i] = 4;
				}
			}		
		}		
		public int selectedIndex = 0;
		public int state = -1;
		public int resultCode = -1;
		public int animFrame = 0;
		public int alpha = 0;
		public int timer = 0;
		public int alphaLimit = 125;
		public int lastCode = -1;
		public int nextCode = -1;
		public float xOffsets[] = new float[3];
		public float yOffsets[] = new float[3];		
		public float scale = 1f;
		public float rotation = 0f;
		public float speed = 0f;
		public String url = null;
		public GameContext.NoticeHolder<NoticeAction> actions = new GameContext.NoticeHolder<NoticeAction>();		
		
		/**
		 * A null label means that button is absent. layoutButtons runs after the field
		 * initializers, so its timer of -1 and rotation of 3.5 replace the declared 0 values.
		 */
		public Notice(String inTitle, String inMessage, String button1, String button2, String button3) {
			title = inTitle;
			message = inMessage;
			buttonLabels[0] = button1;
			buttonLabels[1] = button2;
			buttonLabels[2] = button3;
			layoutButtons();
		}				
		public void onPositive() {			
		}
		public void onNegative() {
		}
		public void onNeutral() {
		}
		
		/**
		 * An extra action attached to a notice through Utility.addNoticeAction. fire only marks
		 * the action fired, so a subclass that overrides fire keeps that flag set only if it calls
		 * the base.
		 */
		static public abstract class NoticeAction extends GameContext.NoticeBase<NoticeAction>{
			public boolean fired = false;		
			public String label;
			public NoticeAction(String inLabel){
				label = inLabel;
			}
			public void fire(){
				fired = true;			
			}
		}
	}	
	
	/**
	 * Registers one busy operation and returns its id for removeTask. Only the call that takes the
	 * list from empty to one entry posts the dialog. For example, two overlapping calls return 1
	 * and 2, and the dialog stays until both ids are removed. Synchronized so the counter and the
	 * list change together.
	 */
	public synchronized int beginProgress(){
		taskCounter++;
		pendingTasks.add(""+taskCounter);			
		if(pendingTasks.size() == 1){			
			app.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread because tasks may be added or removed between
					// posting and running, and an existing dialog must not be replaced.
					if(progressDialog != null){
						return;
					}
					if(pendingTasks.size() != 1){
						return;
					}
					progressDialog = new ProgressDialog(app.activity);
					if(pendingTasks.size() == 0){
						progressDialog = null;
						return;
					}
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					// Consumes the release of the back key. Together with the non-cancelable
					// settings, this means the user cannot close the busy dialog; within this
					// class only removeTask dismisses it.
					progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
								return true;
							}
							return false;
						}
					});
					progressDialog.show();
				}
			});
		}
		return taskCounter;		
	}
	public int pendingCount(){
		return pendingTasks.size();
	}
	/**
	 * Removes the id by its string value, so an unknown or already removed id is ignored. Once
	 * nothing is pending, the dialog is dismissed and cleared so the next beginProgress can show a
	 * new one.
	 */
	public void removeTask(int id){
		pendingTasks.remove(""+id);
		if(pendingTasks.size() == 0){
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
	
	/**
	 * Euclidean distance from the coordinate differences, computed with MathUtil.sqrt. For
	 * example, (0,0) and (3,4) give 5.
	 */
	public float distanceBetween(float x1, float y1, float x2, float y2){
		float x = x1 - x2;
		float y = y1 - y2;
		return MathUtil.sqrt((x*x)+(y*y));
	}

	/**
	 * An inner class, so it needs a Utility instance and reads its settings. hasVersion is true
	 * when settings.version is 0 or more, and readScore sets broken when a checksum fails.
	 */
	public class ScoreInputStream extends DataInputStream{
		public boolean hasVersion = false;
		public boolean broken = false;
		public ScoreInputStream(InputStream in){
			super(in);
			if(app.settings.version >= 0){
				hasVersion = true;
			}
		}
	}
	
	/**
	 * Output counterpart of ScoreInputStream, with the same hasVersion rule.
	 */
	public class ScoreOutputStream extends DataOutputStream{
		public boolean hasVersion = false;
		public ScoreOutputStream(OutputStream out){
			super(out);
			if(app.settings.version >= 0){
				hasVersion = true;
			}			
		}
	}	
	
	/**
	 * Opens a fixed web page for the current mode and language, and does nothing while the game is
	 * paused. With settings.appPass set, it first asks through a notice and opens the page only on
	 * the positive button. Otherwise the page is chosen by spMode, then Japanese, then Korean,
	 * then a default, with the k or a prefix from useKPrefix in the last three. The tracking event
	 * is sent even in the asking case, before the user answers.
	 */
	public void openWebSite(){
		String prefix;
		if(settings.useKPrefix){
			prefix = "k";
		}else{
			prefix = "a";
		}
		if(!app.paused){
			if(app.settings.appPass){
				addNotice(new Notice("ゆめのこうぼうwebサイト\nにアクセスしますか？", "＊ここから先は\nApp Pass外です", "はい", "いいえ", null){
					@Override
					public void onPositive() {
						app.helper.openUrl("https://yumenokoubou.example/aj.html");
					}
				});
			}else if(app.settings.spMode){
				app.helper.openUrl("https://yumenokoubou.example/sp.html");
			}else if(GameContext.isJapanese){
				app.helper.openUrl("https://yumenokoubou.example/" + prefix + "j.html");
			}else if(GameContext.isKorean){
				app.helper.openUrl("https://yumenokoubou.example/" + prefix + "k.html");
			}else{
				app.helper.openUrl("https://yumenokoubou.example/" + prefix + "e.html");
			}
			GameContext.trackEvent(app.activity, app.settings.analyticsId, "system", "yumenokoubou_web");
		}
	}
	
	/**
	 * Builds app.shareText, which shareTwitter and shareFacebook later send. It is the base text,
	 * a blank line, then a footer with a link chosen first by appPass plus the package name, then
	 * by language.
	 */
	public void setTwitterText(String baseText){
		app.shareText = baseText + "\n\n";
		if(settings.appPass && app.packageName.indexOf("iaigiriheroap") != -1){
			app.shareText += "ゆめのこうぼう\nhttps://yumenokoubou.example/twitterPRiai.html";
		}else if(GameContext.isJapanese){
	        app.shareText += "ゆめのこうぼう\nhttps://yumenokoubou.example/twitterPRj.html";
		}else if(GameContext.isKorean){
			app.shareText += "WebSite\nhttps://yumenokoubou.example/twitterPRe.html";
		}else{
			app.shareText += "WebSite\nhttps://yumenokoubou.example/twitterPRe.html";
		}
	}
	
	/**
	 * Shows the localized error notice and returns false when isOnline reports no connection.
	 */
	public boolean checkNetwork(final boolean shouldShowError){
		if(!isOnline()){
			showNetworkError();
	        return false;
		}
		return true;
	}
	public void showNetworkError(){
        if(GameContext.isJapanese){
            createNotice("エラー", "ネットワークに接続できませんでした");
        }else if(GameContext.isKorean){
            createNotice("에러", "네트워크에 접속되지 않습니다");
        }else{
            createNotice("error", "Could not connect to the Network");
        }
	}
	/**
	 * False when there is no active network; otherwise whether that network reports itself
	 * connected.
	 */
	public boolean isOnline(){
		ConnectivityManager cm = (ConnectivityManager)app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    if(info == null){
	    	return false;
	    }
	    return cm.getActiveNetworkInfo().isConnected();	    
	}
        
    /**
     * Returns true only when Google Play services report SUCCESS. For an error the user can
     * resolve, an error dialog is posted to the UI thread, so false is returned before that dialog
     * appears. Other errors just return false.
     */
    public boolean checkGooglePlay(){
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        final int resultCode = api.isGooglePlayServicesAvailable(this.app.activity);
        if(resultCode != ConnectionResult.SUCCESS){
            if(api.isUserResolvableError(resultCode)){
            	this.app.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						if(api.getErrorDialog(Utility.this.app.activity, resultCode, 0) != null){
	                        api.getErrorDialog(Utility.this.app.activity, resultCode, 1, new DialogInterface.OnCancelListener() {				
	                            @Override
	                            public void onCancel(DialogInterface dialog) {
	                            }
	                        }).show();
	                    }
					}
				});
            }
            return false;
        }
        return true;
    }
    
    // Each encoded string is a run of 3-digit character codes stored in reverse order
    public void decodeStrings(){
        // Rebuilds app.appInfo.text from scratch by appending the three parts in order;
        // initBuffers later searches that text. Each part must be non-null and made only of
        // digits, or parsing throws out of this method.
        app.appInfo.text = "";
        for(int i = 0; i < 3; i++){
            String[] parts = new String[3];
            parts[0] = settings.encodedPart1;
            parts[1] = settings.encodedPart2;
            parts[2] = settings.encodedPart3;
            // Groups are read from the last full group back to the first, and digits past the last
            // full group are ignored. For example, a part of 065066 yields the character with code
            // 66 followed by the one with code 65.
            for(int j = parts[i].length() / 3 - 1; j >= 0; j--){
                char c = (char)Integer.parseInt(parts[i].substring(j * 3, (j + 1) * 3));
                app.appInfo.text = app.appInfo.text + String.valueOf(c);
            }
        }
        // decodedExtra is rebuilt the same way from the single string encodedExtra.
        settings.decodedExtra = "";
        for(int i = settings.encodedExtra.length() / 3 - 1; i >= 0; i--){
            char c = (char)Integer.parseInt(settings.encodedExtra.substring(i * 3, (i + 1) * 3));
            settings.decodedExtra = settings.decodedExtra + String.valueOf(c);
        }
    }
    
    /**
     * Rotates point in place about (centerX, centerY) by rotation radians. It turns the point into
     * an angle and a distance, adds rotation to the angle and converts back; positive values turn
     * from +x toward +y. For example, (1,0) rotated about the origin by π/2 becomes about (0,1).
     */
    public void rotatePoint(PointF point, float centerX, float centerY, float rotation){
        float angle = (float)(rotation + Math.atan2(point.y - centerY, point.x - centerX));
        float distance = MathUtil.sqrt(((point.x-centerX)*(point.x-centerX))+((point.y-centerY)*(point.y-centerY)));
        point.x = (distance * MathUtil.cos(angle)) + centerX;
        point.y = (distance * MathUtil.sin(angle)) + centerY;
    }
    
    /**
     * Applies the same rotation to exactly four points packed as x,y pairs, so ps needs at least
     * eight floats; any further values are left alone.
     */
    public void rotatePoints(float[] ps, float centerX, float centerY, float rotation){
        for(int i = 0; i < 4; i++){
            int index = i*2;
            int index2 = index+1;
            float angle = (float)(rotation + Math.atan2(ps[index2] - centerY, ps[index] - centerX));
            float distance = MathUtil.sqrt(((ps[index]-centerX)*(ps[index]-centerX))+((ps[index2]-centerY)*(ps[index2]-centerY)));
            ps[index] = (distance * MathUtil.cos(angle)) + centerX;
            ps[index2] = (distance * MathUtil.sin(angle)) + centerY;
        }
    }
    /**
     * Rows 0 to 2 are empty, so reading an element of them throws; rows 3 to 19 hold four ints
     * each.
     */
    public int frameRects[][] = {
            new int[]{},
            new int[]{},
            new int[]{},
            new int[]{20,10,10,10},
            new int[]{286,310,188,100},
            new int[]{1,209,241,100},
            new int[]{1,310,284,100},
            new int[]{286,411,188,100},
            new int[]{243,209,241,100},
            new int[]{1,411,284,100},
            new int[]{290,1,52,14},
            new int[]{1,1,100,36},
            new int[]{101,1,50,36},
            new int[]{101,1,187,36},
            new int[]{1,37,100,10},
            new int[]{101,37,50,10},
            new int[]{101,37,187,10},
            new int[]{1, 47, 100, 36},
            new int[]{101, 47, 50, 36},
            new int[]{101, 47, 187, 36},
    };
	
	/**
	 * Each name maps to its own private preference file, pref_ plus name. commit writes
	 * synchronously before returning, and its success result is ignored.
	 */
	public void setPrefInt(String name, String key, int val){
		SharedPreferences pref = app.activity.getApplicationContext().getSharedPreferences("pref_"+name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, val);
		editor.commit();
	}
	/**
	 * Returns -1 when the key was never stored.
	 */
	public int getPrefInt(String name, String key){
		return getPrefOrDefault(name, key, -1);
	}
	public int getPrefOrDefault(String name, String key, int defaultVal){
		SharedPreferences pref = app.activity.getApplicationContext().getSharedPreferences("pref_"+name, Context.MODE_PRIVATE);
		return pref.getInt(key, defaultVal);	
	}
	/**
	 * On the UI thread, stops sound, marks the game busy and adds a dialog fragment. Both its only
	 * button and cancelling it finish the activity.
	 */
	private void showOutOfSpaceDialog(){
		app.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(app.sound != null){
	            	app.sound.stop();
	            }
				app.busy = true;
				final DialogFragment superDialog = new DialogFragment(){
					@Override
					public void onCancel(DialogInterface dialog) {
						app.activity.finish();
					}
					@Override
					public Dialog onCreateDialog(Bundle savedInstanceState) {
						return new AlertDialog.Builder(getActivity())
						.setMessage("アプリに使用するための\n空き容量が不足している可能性があります\n空き容量を増やし再度お試しください")
						.setNeutralButton("終わる", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								app.activity.finish();
							}
						}).create();						
					}
				};										
				FragmentTransaction ft = app.activity.getSupportFragmentManager().beginTransaction();
				ft.add(superDialog, null);
				ft.commit();
			}
		});
	}
	/**
	 * Allocates 32-byte direct buffers in native byte order (room for eight floats each) for the
	 * actor's vertex and colour data. This happens only when findAppKeyword finds its keyword in
	 * app.appInfo.text, which decodeStrings fills; otherwise the buffers keep whatever they held.
	 */
	public void initBuffers(){
    	System.out.println("global.game.packageName"+findAppKeyword(app.appInfo.text)+"  "+app.appInfo.text);
    	if(findAppKeyword(app.appInfo.text) != -1){
            app.actor.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            app.actor.colorBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    	}
    }
	/**
	 * Writes an int length, then each char as two bytes, or -1 for null, which readString turns
	 * back into null. Any error is swallowed, including a null out from a failed openDataOutput,
	 * in which case nothing is written.
	 */
	public void writeStringEntry(String str, Utility.ScoreOutputStream out){
        try {
            if(str == null){
                out.writeInt(-1);
            }else{
                out.writeInt(str.length());
                out.writeChars(str);
            }
        }catch(Exception e){
        }
    }
	/**
	 * Does nothing while paused or when analytics are turned off in settings.
	 */
	public void sendAnalytics(String... params){
		if(app.paused || app.settings.noAnalytics){
			return;
		}
        new Analytics(app).send(params);
	}
    /**
     * Opens, writes and closes in one step. If the file cannot be opened, the null stream turns
     * the write and the close into no-ops.
     */
    public void writeStringFile(String id, String str){
    	Utility.ScoreOutputStream out = openDataOutput(id);
        writeStringEntry(str, out);
        closeWriter(out);
    }
    /**
     * The name is appended to the files directory with no separator added, so it must start with a
     * slash. Returns null when the file does not exist; otherwise the caller owns the stream and
     * must close it.
     */
    public InputStream openFileForReading(String str){
		str = resolvePath(str);
    	try {
    	    Log.log("openFileForReadingInputStream OK?", str);
    	    return new FileInputStream(app.activity.getApplicationContext().getFilesDir()+str);
    	} catch (FileNotFoundException e) {
    	    e.printStackTrace();
    	    return null;
    	}
    }
	
    /**
     * Stores one score with the top-level keta of 0, overwriting the file; readNumberFile reads it
     * back.
     */
    public void writeScore(String id, int score){
    	Utility.ScoreOutputStream out = openDataOutput(id);
        writeScoreEntry(score, out);
        closeWriter(out);
    }
    public void writeScoreEntry(int score, Utility.ScoreOutputStream out){
    	writeEncodedScore(score, 0, out);
    }
    
    /**
     * Null when the file is missing, when it holds the -1 marker or when reading fails.
     */
    public String readStringFile(String id){
    	Utility.ScoreInputStream in = openDataInput(id);
        if(in != null){
            String s = readString(in);
            closeReader(in);
            return s;
        }
        return null;
    }
    /**
     * Tolerates null and swallows errors, so it can safely follow a failed openDataInput.
     */
    public void closeReader(Utility.ScoreInputStream in){
        if(in == null){
            return;
        }
        try {
            in.close();
        }catch(Exception e){
        }
    }
    /**
     * Tolerates null and swallows errors, so it can safely follow a failed openDataOutput.
     */
    public void closeWriter(Utility.ScoreOutputStream out){
        if(out == null){
            return;
        }
        try {
            out.close();
        }catch(Exception e){
        }
    }
    /**
     * Extracts every entry of a zip stored as an app resource into distPath and returns the paths
     * written. Only the last part of each entry name is kept, so folders inside the zip are
     * flattened, same-named files overwrite one another, and distPath must end with a separator. A
     * missing resource gives an empty list. An IO failure stops the loop and returns the paths
     * written so far.
     */
    public ArrayList<String> unzipResource(String rawResourceName, String defType, String distPath){
        File distDir = new File(distPath);
        if(!distDir.exists()){
            distDir.mkdirs();
        }
        ArrayList<String> fileNames = new ArrayList<String>();
        int resRawId = 0;
        BufferedOutputStream os = null;
        ZipInputStream zipIn = null;
        Log.log("zipOpen zipfileName="+rawResourceName, "toDirectry="+distPath);
        try{
            resRawId = app.activity.getResources().getIdentifier(rawResourceName, defType, app.activity.getPackageName());
            if(resRawId == 0){
                return fileNames;
            }
            zipIn = new ZipInputStream(app.activity.getResources().openRawResource(resRawId));
            ZipEntry ze = null;
            
            while((ze = zipIn.getNextEntry()) != null){
                // Requires free space of twice the entry's size; when the size is unknown, getSize
                // returns -1 and the check passes. Too little space shows the quit dialog and
                // aborts extraction through the IOException.
                if((ze.getSize()*2) > distDir.getFreeSpace()){
                	showOutOfSpaceDialog();
                	throw new IOException();
                }
                File outFile = new File(ze.getName());
                Log.log("zipOpen name="+ze.getName());
                os = new BufferedOutputStream(new FileOutputStream(distPath+outFile.getName()));
                byte[] buffer = new byte[1024];
                int size = 0;
                while((size = zipIn.read(buffer)) != -1){
                    os.write(buffer, 0, size);
                }
                // Closed per entry so the data is flushed before the path is recorded. The finally
                // block closes the last stream again, which has no further effect on an already
                // closed buffered stream.
                os.close();
                zipIn.closeEntry();
                fileNames.add(distPath+outFile.getName());
            }
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally{
            try{
                if(zipIn != null){
                    zipIn.close();
                }
                if(os != null){
                    os.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return fileNames;
    }
	
	/**
	 * Reads the layout writeStringEntry writes: the length, then that many two-byte chars. Returns
	 * null for the -1 marker or on any read error, such as a file cut short.
	 */
	public String readString(Utility.ScoreInputStream in){
        try{
            int len = in.readInt();
            if(len == -1){
                return null;
            }
            String str = "";
            for(int i = 0;i < len;i++){
                str = str + in.readChar();
            }
            return str;
        }catch(Exception e2){
            return null;
        }
    }
	
	/**
	 * Returns null when the file cannot be opened, which callers treat as no data. The name
	 * follows the same leading-slash rule as openFileForReading.
	 */
	public Utility.ScoreInputStream openDataInput(String id){
        DataInputStream in;
		id = resolvePath(id);
        try{
            in = new DataInputStream(new FileInputStream(app.activity.getApplicationContext().getFilesDir() + id));
            return new ScoreInputStream(in);
        }catch(Exception e){
            return null;
        }
    }    
	/**
	 * Creates or truncates the file. On failure the exception is logged and null is returned,
	 * which writeStringEntry, writeEncodedScore and closeWriter all tolerate without throwing.
	 */
	public Utility.ScoreOutputStream openDataOutput(String id){
		id = resolvePath(id);
        try{
            return new ScoreOutputStream(new DataOutputStream(new FileOutputStream(app.activity.getApplicationContext().getFilesDir() + id)));
        }catch(Exception e){
            Log.log("Exception", e);
            return null;
        }
    }
	/**
	 * Lowercase hex of HMAC-SHA256 over str with key, 64 characters long, or null on failure.
	 */
	public String hmacSha256(String str, String key){
        return computeHmac("HmacSHA256", str, key);
    }
	/**
	 * Copies in 4 KB chunks and closes both streams, including the caller's input, also when the copy fails.
	 */
	public void writeFileFromStream(String id, InputStream in){
		id = resolvePath(id);
		try (in; OutputStream out = new FileOutputStream(app.activity.getApplicationContext().getFilesDir()+id)) {
			int readSize = 0;
			byte[] buff = new byte[4096];
			while(-1 != (readSize = in.read(buff))){
				out.write(buff, 0, readSize);
			}
			Log.log("openFileForWritingInputStream OK", id);				
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as distanceBetween, but takes PointF values.
	 */
	public float distance(PointF pos1, PointF pos2){
        float xd = pos1.x - pos2.x;
        float yd = pos1.y - pos2.y;
        return MathUtil.sqrt((xd*xd)+(yd*yd));
    }
	
   /**
    * Turns each line into an array of fields. Null lines are dropped, and a null list gives an
    * empty result rather than null.
    */
   public ArrayList<String[]> splitList(ArrayList<String> lines, String separator){
       ArrayList<ArrayList<String>> stringLists = splitEach(lines, separator);
       ArrayList<String[]> stringLines = new ArrayList<String[]>();
       for(int i = 0;stringLists != null && i < stringLists.size();i++){
           stringLines.add(stringLists.get(i).toArray(new String[0]));
       }
       return stringLines;
   }
   public ArrayList<ArrayList<String>> splitEach(ArrayList<String> list, String separator){
       if(list == null){
           return null;
       }
       ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
       for(int i = 0; i < list.size(); i++){
           String str = list.get(i);
           if(str == null){
               continue;
           }
           // The separator is a regular expression, and the limit of -1 keeps trailing empty
           // fields. For example, a,,b, split on a comma gives a, an empty field, b and another
           // empty field.
           String[] strarray = str.split(separator, -1);
           if((strarray != null) && (strarray.length >0)){
               result.add(new ArrayList<String>(Arrays.asList(strarray)));
           }
       }
       return result;
   }	
   
    /**
     * Runs on the UI thread. When some activity can view the URL, it logs a tracking event and
     * starts that activity. In spMode, though, a URL containing neither of two marker substrings
     * first needs confirmation through a notice. When nothing can handle the URL, a line: URL gets
     * a notice that the app may be outdated, and any other URL gets a localized failure notice.
     */
    public void openUrl(final String url){
    	app.activity.runOnUiThread(new Runnable() {
    		public void run() {
                PackageManager pm = app.activity.getPackageManager();
    		
	    		final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            List<ResolveInfo> qia = pm.queryIntentActivities(i, 0);
	            if(qia.size() > 0){
	            	String id = "UA-00000000-0";
	                GameContext.trackEvent(app.activity, id, "web", "[a]"+app.settings.gameName, url);
	            	if((app.settings.spMode) && (url.indexOf("au-market") == -1) && (url.indexOf("auone") == -1)){
	                	String message = "外部サイトへアクセスしますか？";
	                	if(url.equals("https://yumenokoubou.example/sp.html")){
	                		message = "ゆめのこうぼうwebサイト\nにアクセスしますか？";
	                	}
	                	addNotice(new Notice(message, "＊ここから先は\nauスマートパス外です", "はい", "いいえ", null){
	                		@Override
	                		public void onPositive() {
	                			app.activity.startActivity(i);
	                		}
	
						});
	                }else{	                
	                	app.activity.startActivity(i);
	                }
	            }else if(url != null && url.startsWith("line:")){
	            	app.helper.createNotice("LINEを開けませんでした", "申し訳ございません\nLINEのバージョンが\n古い可能性がございます\n\n最新のバージョンにして\nもう一度お試しください");            	
	            }else if(GameContext.isJapanese){
					app.helper.createNotice("ウェブサイトを開けませんでした", "しばらくしてから再度お試しください");
	            }else if(GameContext.isKorean){
	            	app.helper.createNotice("cannot conect web site", "sorry,please try again later");
				}else{
	            	app.helper.createNotice("cannot conect web site", "sorry,please try again later");
	            }
    		}
		});
    }
    /**
     * Shares app.shareText, which setTwitterText must have built first.
     */
    public void shareTwitter(){
    	shareToSns("twitter", app.shareText, null, null, null, 0);    	
    }
    public void shareFacebook(){
    	shareToSns("facebook", app.shareText, null, null, null, 0);    	
    }
    /**
     * The caller's text goes into the line: URL as given, with no encoding applied here, followed
     * by a fixed footer that is already percent-encoded for each language. A null text is treated
     * as empty.
     */
    public void shareLine(String text){
        if(text == null){
            text = "";
        }
        String url ="line://msg/text/?";
        if(GameContext.isJapanese){
            text += "%E3%81%82%E3%81%8F%E3%81%AE%E3%81%9D%E3%81%97%E3%81%8D%20%28%EF%BD%80%28%28%E3%82%A8%29%C2%B4%29%E3%82%9E%E3%81%8A%E3%82%82%E3%81%97%E3%82%8D%E3%82%B2%E3%83%BC%E3%83%A0%21%20iPhone%20%26%20Android%0Abit.ly%2FyumenokoubouJ";
        }else{
            text += "YUMENOKOUBOU%20%28%ef%bd%80%28%28%e3%82%a8%29%c2%b4%29%e3%82%9eFREE%20GAME%21%20iPhone%20%26%20Android%0d%0abit%2ely%2fyumenokoubouE";
        }
        url += text;
        openUrl(url);
        GameContext.trackEvent(app.activity, app.settings.analyticsId, "system", "social", "line");
        GameContext.trackEvent(app.activity, "UA-00000000-0", "social", "[a]"+app.settings.gameName, "line");
    }
    /**
     * Receives the broadcast the share chooser sends once the user picks a target, through the
     * PendingIntent built in shareToSns, and logs the chosen component. EXTRA_CHOSEN_COMPONENT
     * exists only from API 22, hence the version check.
     */
    public static class SNSChooseReceiver extends BroadcastReceiver{
        public SNSChooseReceiver(){
            Log.log("SNSChooseReceiver");
        }
		@Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                ComponentName componentName = (ComponentName) intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT);
                Log.log("SNSChooseReceiver", componentName);
            }
		}    	
    }
    /**
     * Writes the bitmap as PNG to a fixed file in the cache images folder, replacing any earlier
     * one. It returns a content URI from the package's FileProvider so other apps can read the
     * file; PNG ignores the quality value of 90. Returns null on an IO error, which makes the
     * share text-only.
     */
    private Uri saveShareImage(Bitmap bitmap){
        File dir = new File(app.activity.getCacheDir(),"images");
        Uri imageUri = null;
        try{
            dir.mkdirs();
            File file = new File(dir, "shared_image.png");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.flush();
            }
            imageUri = FileProvider.getUriForFile(app.activity, app.activity.getPackageName() + ".fileprovider", file);
        }catch(IOException e){
        }
        return imageUri;
    }
    /**
     * Builds a chooser of share targets for one network or for all apps. It returns false without
     * sharing when offline, or when nothing fits and no web fallback applies. It returns true once
     * a chooser or fallback page has been started. For the twitter type it also sets
     * app.shareState: 1 for text, shareType plus 2 with an image, and -1 when the image cannot be
     * shared.
     */
    public boolean shareToSns(String type, String baseText, String description, String url, Bitmap image, int shareType){
        Log.log("addSNS", type, baseText, description, url, image, shareType);

        if(!checkNetwork(true)){
            return false;
        }
        if(url == null){
            url = "";
        }
        if(description == null){
            description = "";
        }

        Uri imageUri = null;
        if(image != null){
            imageUri = saveShareImage(image);
        }
        Intent baseIntent = new Intent(Intent.ACTION_SEND);
        baseIntent.setType("text/plain");
        List<ResolveInfo> resolveInfoList = app.activity.getPackageManager().queryIntentActivities(baseIntent, PackageManager.MATCH_DEFAULT_ONLY);
        List<LabeledIntent> intents = new ArrayList<>();
        // Sorting by display name fixes the order of the chooser entries.
        Collections.sort(resolveInfoList, new ResolveInfo.DisplayNameComparator(app.activity.getPackageManager()));
        for(ResolveInfo info : resolveInfoList){
            Intent intent = new Intent(Intent.ACTION_SEND);
            String packageName = info.activityInfo.packageName;
            Log.log("packageName", packageName);
            String[] snsFacebook = new String[]{
                "com.facebook.katana",
                        "com.facebook.lite",
                        "com.hootsuite.droid.full",
                        "io.friendly",
            };
            String[] snsTwitter = new String[]{
                "com.twitter.android",
                        "net.sinproject.android.tweecha",
                        "com.twitpane",
                        "net.wakamesoba98.sobacha",
                        "net.wakamesoba98.matecha",
                        "jp.yoshika.twitcle",
                        "com.softama.twitama",
                        "org.mariotaku.twidere",
                        "jp.r246.twicca",
                        "net.janesoft.janetter.android",
                        "com.klinker.android.twitter_l",
                        "com.handmark.tweetcaster",
                        "com.levelup.touiteur",
                        "com.twidroid",
                        "com.echofon",
                        "jp.jig.jigtwi.android",
                        "com.hootsuite.droid.full",
                        "jp.hamsoft.hamoooooon",
                        "jp.gifu.abs104a.twitterproject",
                        "com.ABS104a.biyontterpro",
            };
            String[] snsLine = new String[]{
                "jp.naver.line.android",
            };

            // Later checks win, so a type naming several networks uses the last matching list. The
            // all type instead matches each app's own package and skips packages under three fixed
            // prefixes.
            String[] snsArray = new String[]{};
            if(type.contains("twitter")){
                snsArray = snsTwitter;
            }
            if(type.contains("facebook")){
                snsArray = snsFacebook;
            }
            if(type.contains("line")){
                snsArray = snsLine;
            }
            if(type.contains("all")){
                snsArray = new String[]{packageName,};
                if(packageName.startsWith("com.google") || packageName.startsWith("com.android") || packageName.startsWith("com.dropbox")){
                    continue;
                }
            }

            for(String target : snsArray){
                // Prefix match, so a listed name also matches longer package names that start with
                // it. The first match adds one intent for this activity and stops.
                if(!packageName.startsWith(target)){
                    continue;
                }
                boolean withImage = imageUri != null;
                String text;
                // The facebook list is checked first, so a package in both lists gets the facebook
                // form: only the description and never the image. The twitter form joins baseText,
                // url and description with newlines, skipping empty parts; for example, baseText
                // Hi, an empty url and description D give Hi with D on the next line. Other apps
                // get baseText and description.
                if(Arrays.asList(snsFacebook).contains(target)){
                    text = description;
                    withImage = false;
                }else if(Arrays.asList(snsTwitter).contains(target)){
                    text = "" + baseText;
                    if(text.length() > 0 && url.length() > 0){
                        text = text + "\n";
                    }
                    text = text + url;
                    if(text.length() > 0 && description.length() > 0){
                        text = text + "\n";
                    }
                    text = text + description;
                }else{
                    text = "" + baseText;
                    if(text.length() > 0 && description.length() > 0){
                        text = text + "\n";
                    }
                    text = text + description;
                }

                if(withImage){
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }else{
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }

                // An explicit component plus a LabeledIntent, so each chooser entry shows that
                // app's own label and icon.
                intent.setClassName(packageName, info.activityInfo.name);
                intents.add(new LabeledIntent(intent, packageName, info.loadLabel(app.activity.getPackageManager()), info.icon));
                break;
            }
        }

        if(type.contains("twitter")){
            app.shareState = 1;
            if(imageUri != null){
                app.shareState = shareType + 2;
            }
        }
        Log.log("shareIntentList.size", intents.size());
        // With no matching app, the twitter type falls back to the tweet web page unless there is
        // an image, which cannot be passed that way. The facebook and line types open their home
        // pages, and anything else fails.
        if(intents.isEmpty()){
            if(type.contains("twitter")){
                if(imageUri != null){
                    app.shareState = -1;
                    if(GameContext.isJapanese){
                    }else{
                    }
                    return false;
                }else{
                    Log.log("baseText", baseText, url, description);
                    // Uses URLEncoder form encoding, so spaces become plus signs; baseText and url
                    // are joined with no separator.
                    String tweetUrl = "https://twitter.com/intent/tweet?text="+urlEncode(baseText+url);
                    if(description != null){
                        tweetUrl += "&url="+urlEncode(description);
                    }
                    this.openUrl(tweetUrl);
                    return true;
                }
            }
            if(type.contains("facebook")){
                String facebookUrl = "https://www.facebook.com/";
                this.openUrl(facebookUrl);
                return true;
            }
            if(type.contains("line")){
                String lineUrl = "https://line.me/";
                this.openUrl(lineUrl);
                return true;
            }
            app.shareState = -1;
            return false;
        }

        Intent chooser = null;
        Intent receiverIntent = new Intent(app.activity, SNSChooseReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app.activity, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The last intent becomes the chooser's main target and the rest are passed as extra
            // initial entries, so all appear together. The activity's result callback receives
            // request code 777.
            chooser = Intent.createChooser(intents.remove(intents.size() - 1), "シェア", pendingIntent.getIntentSender());
        } else {
            Intent target = intents.remove(intents.size() - 1);
            chooser = Intent.createChooser(target, "シェア");
        }
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new LabeledIntent[intents.size()]));
        app.activity.startActivityForResult(chooser, 777);
        return true;
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the raw-text fallback is not
     * expected to run.
     */
    String urlEncode(String text){
        String encoded;
        try{
            encoded = URLEncoder.encode(text, "UTF-8");
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
            encoded = text;
        }
        return encoded;
    }
    public void logNewAppIcon(){
        Log.log("showNewAppIcon");
    }
    // Large values are split into 6-digit blocks; the upper block is written first with a higher keta
    public void writeEncodedScore(int score, int keta, Utility.ScoreOutputStream out){
        // Nothing is written when both keys are -1, and readScore then returns null.
        if((settings.keyA == -1) && (settings.keyB == -1)){
            return;
        }
        try{
            // For example, 123456789 writes 123 first with keta 1, then 456789 with keta 0.
            // readScore reads the keta-1 block, sees the non-zero keta and reads the next block,
            // giving 123 times one million plus 456789.
            if((score >= 10000000) || (score <= -10000000)){
                int top = score / 1000000;
                score = score % 1000000;
                this.writeEncodedScore(top, keta+1, out);
            }
            out.writeInt(keta);
            int[] savescores = new int[4];
            // The second int is random noise that also carries the sign: 0 to 9999 for zero or
            // positive scores, 10000 to 19999 for negative ones.
            if(score < 0){
                out.writeInt(randomInt(10000)+ 10000);
                score = score * -1;
            }else{
                out.writeInt(randomInt(10000));
            }
            savescores[0] = Integer.toString(score).length();
            int tmp = 0;
            int mod = 1;
            // Each decimal digit is shifted by keyA modulo 10, and the result is XORed with keyB.
            // With example keys keyA 3 and keyB 5, the score 42 has 2 digits, shifts to 75, and 5
            // XOR 75 gives encoded 78.
            for(int i = 0; i < savescores[0]; i++){
                int num = score % 10;
                score = score / 10;
                tmp = tmp + ((num + settings.keyA) % 10)*mod;
                mod = mod * 10;
            }
            int encoded = settings.keyB ^ tmp;
            savescores[1] = Integer.toString(encoded).length();
            mod = 1;
            for(int i = 0; i < savescores[1]-1; i++){
                mod = mod * 10;
            }
            tmp = encoded;
            int tmp2 = 0;
            // Each digit in the top half of encoded becomes the sum modulo 10 of itself and its
            // mirror digit from the bottom; the lower digits are kept, and encoded is added on
            // top. For 78, the tens digit becomes (8+7) mod 10 = 5, giving 58; adding 78 makes
            // tmp2 136 and savescores[2] 214.
            for(int i = 0; i < savescores[1]/2; i++){
                int n1 = tmp % 10;
                int n2 = (encoded / mod) %10;
                tmp = tmp / 10;
                tmp2 = tmp2 + ((n1 + n2) % 10)*mod;
                mod = mod / 10;
            }
            tmp2 = tmp2 + (encoded % (mod * 10)) + encoded;
            savescores[2] = encoded + tmp2;
            savescores[3] = tmp2;
            String ofset = "";
            // The checksum covers the decimal text of the four stored values. It walks from the
            // last character and triples every other digit, starting with the last one; minus
            // signs are skipped through the NumberFormatException catch. For the example, the text
            // is 22214136 and the sum is 41.
            for(int i = 0; i < savescores.length; i++){
                ofset = ofset + savescores[i];
            }
            int len2 = ofset.length();
            int sum = 0;
            for(int i = 0 ; i < len2; i++){
                try{
                    sum = sum + ((i % 2 == 0)?(Integer.valueOf(ofset.substring(len2-i-1, len2-i)) * 3):Integer.valueOf(ofset.substring(len2-i-1, len2-i)));
                }catch(NumberFormatException nfe){
                }
            }
            // Block layout, in order: keta, sign noise, checksum, digit count, encoded length,
            // encoded plus tmp2, and tmp2. readScore reads the same seven ints.
            out.writeInt(sum);
            for(int i = 0; i < 4; i++){
                out.writeInt(savescores[i]);
            }
        }catch(Exception ioe){
        }
    }
    public void writeEncodedName(){
    }
    public void writeScoreChecksum(){
    }
    /**
     * Reads one block, plus further blocks while keta is non-zero, undoing writeEncodedScore.
     * Returns null when both keys are -1 or on a read error. It also returns null when the
     * checksum or a zero length shows damaged data, and in that case sets in.broken too.
     */
    public Number readScore(Utility.ScoreInputStream in){
    	if((settings.keyA == -1) && (settings.keyB == -1)){
    		return null;
    	}
        int keta;
        int signFlag;
        int len;
        int encodedLen;
        int encoded;
        try{
            keta = in.readInt();
            signFlag = in.readInt();
            int checksum = in.readInt();
            len = in.readInt();
            encodedLen = in.readInt();
            int saved2 = in.readInt();
            int saved3 = in.readInt();
            String ofset = "" + len + encodedLen + saved2 + saved3;
            int len2 = ofset.length();
            int filesum = 0;
            for(int i = 0; i < len2; i++){
                try{
                    filesum = filesum + ((i % 2 == 0)?(Integer.valueOf(ofset.substring(len2-i-1, len2-i)) * 3):Integer.valueOf(ofset.substring(len2-i-1, len2-i)));
                }catch(NumberFormatException nfe){
                }
            }
            if((checksum != filesum) || (encodedLen == 0) || (len == 0)){
                in.broken = true;
                Log.log("in.isFileBreaked", checksum, filesum, encodedLen, len);
                return null;
            }
            // saved2 minus saved3 equals encoded, so this yields tmp2 minus encoded: the
            // digit-mixed value before encoded was added. For the example, 136 - (214 - 136) = 58;
            // the local called encoded holds that mixed value.
            encoded = saved3 - (saved2 - saved3);
        }catch(Exception ioe){
            return null;
        }
        int mod = 1;
        for(int i = 0; i < encodedLen-1; i++){
            mod = mod * 10;
        }
        try{
            int tmp = encoded;
            int tmp2 = 0;
            // Each top-half digit is restored by subtracting its mirror digit from the bottom,
            // modulo 10: (10 - 8 + 5) mod 10 = 7, so 58 becomes 78 again. XOR with keyB then gives
            // 75, and shifting each digit back by keyA gives 42.
            for(int i = 0; i < encodedLen/2; i++){
                tmp2 = tmp2 + ((10 - tmp % 10 + encoded / mod % 10) % 10)*mod;
                tmp = tmp / 10;
                mod = mod / 10;
            }
            int mixed = tmp2 + encoded % (mod * 10);
            int digits = settings.keyB ^ mixed;
            int score = 0;
            int place = 1;
            for(int i = 0; i < len; i++){
                score = score + ((digits % 10 + (10 - settings.keyA)) % 10)*place;
                digits = digits / 10;
                place = place * 10;
            }
            // A noise value of 10000 or more marks the block as negative.
            if(signFlag >= 10000){
            	score = score * -1;
            }
            // A non-zero keta means this block is the upper part, so the next block is read and
            // added as the lower six digits; a failure there discards the whole score.
            if(keta != 0){
            	Number lower = readScore(in);
            	if(lower == null){
            		return null;
            	}
        		score = score * 1000000 + lower.intValue();
            }
            return score;
        }catch(Exception ioe){
        }
        return null;
    }
    /**
     * Null when the file is missing or readScore rejects its contents.
     */
    public Number readNumberFile(String id){
    	Utility.ScoreInputStream in = openDataInput(id);
        if(in != null){
            Number n = readScore(in);
            closeReader(in);
            return n;
        }
        return null;
    }
    
	/**
	 * Fills the first length slots with 0 to length-1, then swaps each slot with a random slot at
	 * or after it, giving a random permutation. The array must hold at least length ints; slots
	 * beyond length are untouched.
	 */
	public void shuffle(int[] ints, int length){
        for(int i = 0; i < length; i++){
            ints[i] = i;
        }
        for(int i = 0; i < length; i++){
            int tmp = ints[i];
            int rand = randomInt(length-i)+i;
            ints[i] = ints[rand];
            ints[rand] = tmp;
        }
    }

	/**
	 * Truncates toward zero, so values strictly between -1 and 1 give 0; otherwise the range is
	 * the same as randomInt.
	 */
	public int randomIntFromFloat(float i){
        if((int)i == 0){
            return 0;
        }
        return randomInt((int)i);
    }
    /**
     * Returns a value in [0, i2) for positive i2, in (i2, 0] for negative i2, and 0 for 0. For
     * example, randomInt(10000) gives 0 to 9999, the sign noise used by writeEncodedScore.
     */
    public int randomInt(int i2){
        if(i2 == 0){
            return 0;
        }
    	int ret = (int)(Math.random()*i2%i2);
    	return ret;
    }
    /**
     * The float twin of randomInt: a value in [0, f) for positive f and in (f, 0] for negative f.
     */
    public float randomFloat(float f){
    	return (float)(Math.random()*f);
    }
	/**
	 * The raw resource's name doubles as the agreement key. A name that matches no resource gives
	 * id 0, openRawResource throws NotFoundException, and nothing is shown.
	 */
	public void showRawAgreement(final String title, final String resourceName, final boolean cancelable){   
		int resId = app.activity.getResources().getIdentifier(resourceName, "raw", app.activity.getPackageName());
		try{
			InputStream stream = app.activity.getResources().openRawResource(resId);     
			showAgreementDialog(title, resourceName, cancelable, stream);
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
	}
	/**
	 * A cancelable agreement is skipped once AgreeClickListener has stored 1 for its key; a
	 * non-cancelable one is shown on every call. The dialog is built later on the UI thread, and
	 * the stream is read there.
	 */
	public void showAgreementDialog(final String title, final String agreementKey, final boolean cancelable, final InputStream stream){    
		if(cancelable && getPrefOrDefault("alertAgreement", agreementKey, 0) == 1){
			return;
		}
		app.activity.runOnUiThread(new AgreementDialogTask(this, stream, title, cancelable, agreementKey));
	}	
	/**
	 * Attaches the action to the notice that holder.current refers to; with no current notice, the
	 * action is dropped.
	 */
	public void addNoticeAction(Notice.NoticeAction noticeAction){
		Object current = holder.current;
		if(current != null){
			GameContext.addEntry(noticeAction, ((Notice) current).value.actions);
		}
	}
	/**
	 * Only a current notice whose state is still -1 moves to state 6; later states are kept.
	 */
	public void setRetryState(){
		Object current = holder.current;
		if(current != null && ((Notice) current).value.state == -1){
			((Notice) current).value.state = 6;
		}
	}
	/**
	 * Sets nextCode on the current notice only while its state is still -1.
	 */
	public void setPriority(int priority){
		Object current = holder.current;
		if(current != null && ((Notice) current).value.state == -1){
			((Notice) current).value.nextCode = priority;
		}
	}
	
	/**
	 * Enabling moves toggle.state from -1 to 0 and leaves any other state alone; disabling always
	 * sets -1.
	 */
	public void setFlagEnabled(boolean flagEnabled){
		if(flagEnabled && app.toggle.state == -1){
			app.toggle.state = 0;
		}else if(!flagEnabled){
			app.toggle.state = -1;
		}
	}

	public boolean isDialogOpen(){
		return (holder.current != null);
	}

	/**
	 * Whether an account may post a rank card: the sign-in state of the leaderboard account
	 * (a stand-in, MathUtil.Account).
	 */
	public boolean isAuthorized(){
		return app.mathUtil.account.signedIn;
	}

	/**
	 * Asks the sign-in service for an account. The service is a stand-in that signs nobody in, so
	 * the request is only logged.
	 */
	public void authorize(){
		Log.log("authorize");
	}

	/**
	 * Hook GameScreen runs when a round starts; nothing is attached to it.
	 */
	public void onStopHook(){
	}

	/**
	 * Hook GameScreen runs when the shop opens; nothing is attached to it.
	 */
	public void onPauseHook(){
	}

	/**
	 * Lists non-system apps whose package name equals packageName, or contains it when exactMatch
	 * is false. GET_UNINSTALLED_PACKAGES also includes apps removed with their data kept. Any
	 * exception ends the scan and returns what was found so far.
	 */
	public ArrayList<String> findInstalledPackages(final String packageName, boolean exactMatch){
        ArrayList<String> ret = new ArrayList<String>();
        PackageManager pm = app.activity.getPackageManager();
		try{
	        List<ApplicationInfo> appinfo =
	            pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	        for(int i = 0; i < appinfo.size(); i++){
	            ApplicationInfo info = appinfo.get(i);
	            if(info != null && ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)){
	            	if(exactMatch){
	            		if(info.packageName.equals(packageName)){
	                    	Log.log(info.packageName);
		            		ret.add(info.packageName);
	            		}
	            	}else{
		            	if(info.packageName.indexOf(packageName) != -1){
	                    	Log.log(info.packageName);
		            		ret.add(info.packageName);
		            	}
	            	}
	            }
	        }
		}catch(Exception e){
			
		}
        return ret;
    }
	/**
	 * Returns the position of a fixed keyword in the given text, or -1 when it is absent; the text
	 * must not be null.
	 */
	public int findAppKeyword(String _packageName){
        return _packageName.indexOf("selvevik");
    }	
	
	/**
	 * Returns the path unchanged; the file-open helpers in this class pass their names through it.
	 */
	private String resolvePath(String path){
		return path;
	}
	
	/**
	 * Key and message bytes use the platform default charset. Each result byte becomes two
	 * lowercase hex digits, so SHA-256 yields 64 characters. An unknown algorithm or a rejected
	 * key returns null after printing the stack trace.
	 */
	public String computeHmac(String hashType, String str, String key){
    	try{
    	    SecretKeySpec sk = new SecretKeySpec(key.getBytes(), hashType);
    	    Mac mac = Mac.getInstance(hashType);
    	    mac.init(sk);
    	    byte[] result = mac.doFinal(str.getBytes());
    	    StringBuilder sb = new StringBuilder(result.length*2);
    	    for(byte b : result){
    	        sb.append(String.format("%02x", b&0xff));
    	    }
    	    return new String(sb);
    	}catch (Exception e){             
    	    e.printStackTrace();
    	    return null;
    	}
	}
	
	/**
	 * A notice with a single OK button whose positive handler runs no extra action.
	 */
	public Notice createNotice(String title, String message){ 
		Notice notice = new Notice(title, message,  "ＯＫ", null, null){
			
		};
		addNotice(notice);
		return notice;
		
	}
	/**
	 * If a notice is already current, its resultCode and lastCode are reset to -1 and the new
	 * notice is flagged dismissed before being passed to GameContext.addEntry. openWebSite,
	 * openUrl and createNotice all add notices through here.
	 */
	public Notice addNotice(Notice notice){
		Object current = holder.current;
		if(current != null){
			((Notice) current).value.resultCode = -1;
			((Notice) current).value.lastCode = -1;
			notice.dismissed = true;
		}
		GameContext.addEntry(notice, holder);
		return notice;
	}
}
