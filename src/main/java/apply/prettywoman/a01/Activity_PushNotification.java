/*
 * Shows the text from the intent extra "message" in a single TextView that fills a full-screen
 * window with no title bar.
 */
package apply.prettywoman.a01;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Push通知のメッセージを表示するActivity
 *
 */
public class Activity_PushNotification extends Activity {
	
    private TextView text = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// インテント情報の受け取り
        String strMessage = getIntent().getStringExtra("message");
		
		//フルスクリーンウインドウを実現する
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, which is why the window is set up
        // before the view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);	//title bar非表示

        getWindow().setLayout( ViewGroup.LayoutParams.FILL_PARENT,
        			   ViewGroup.LayoutParams.FILL_PARENT );

        //メッセージの表示
        text = new TextView( this );
        text.setText(strMessage);
        setContentView(text);
	}

}
