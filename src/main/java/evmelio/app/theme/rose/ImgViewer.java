/*
 * Shows one drawable resource in a pannable, zoomable view and offers to set it as the device
 * wallpaper. onCreate reads the resource id from the launching intent, builds a TouchExampleView
 * for it and adds it to the layMain container. It then wires two buttons: one opens a confirmation
 * dialog through setWallmap, the other closes the activity. The dialog's positive button streams
 * the same resource id to setWallpaper and reports the outcome with a toast.
 */
package evmelio.app.theme.rose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class ImgViewer extends Activity {
	/**
	 * Shown when the intent names no picture with an "imgid" extra.
	 */
	int imgid=R.drawable.icon;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.imgviewer);
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
          {
			// A missing key keeps the icon default instead of falling back to zero.
			imgid = extras.getInt("imgid", imgid);
          }
		
	    TouchExampleView touchView = new TouchExampleView(this, imgid);
	    touchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    
	    LinearLayout layMain = findViewById(R.id.layMain);
	    layMain.addView(touchView);

	    Button btnSetWallmap = findViewById(R.id.btnSetWallmap);
	    btnSetWallmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWallmap();				
			}
		});
	   
	    Button btnReturn = findViewById(R.id.btnReturn);
	    btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	  private void setWallmap() {
	        new AlertDialog.Builder(ImgViewer.this)
			.setTitle(R.string.app_about)
			.setMessage(R.string.app_set_wallmap_msg)
			.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{	
					// The resource's stored bytes are passed unchanged, so any panning or zooming
					// done in the view does not affect the wallpaper.
					InputStream iStream = getBaseContext().getResources().openRawResource(imgid); 
					try {
						setWallpaper(iStream);
						// Reached only when setWallpaper did not throw; a failure says the wallpaper stayed.
						Toast.makeText(ImgViewer.this, getString(R.string.my_text_pre) , Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					  e.printStackTrace();
					  Toast.makeText(ImgViewer.this, getString(R.string.my_text_no) , Toast.LENGTH_SHORT).show();
					 } finally {
					  // The stream is closed whether setWallpaper succeeded or threw, and a failed
					  // close is ignored because the outcome toast has already been shown.
					  try {
						iStream.close();
					  } catch (IOException e) {
					  }
					 }
				}
			})
			.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Declining shows the same message as a failed attempt.
					Toast.makeText(ImgViewer.this, getString(R.string.my_text_no) , Toast.LENGTH_SHORT).show();
					
				}
			})
			.show();
		}

}
