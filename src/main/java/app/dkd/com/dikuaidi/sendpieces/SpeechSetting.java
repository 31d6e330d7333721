/*
 * Voice settings screen whose three toggles act as one exclusive choice: tapping any of them
 * checks it and unchecks the other two. The choice lives only in the toggles' checked state.
 */
package app.dkd.com.dikuaidi.sendpieces;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.dkd.com.dikuaidi.R;
import app.dkd.com.dikuaidi.baseactivity.baseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_speech_setting)
public class SpeechSetting extends baseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.headtext)
    private TextView headtext;
    @ViewInject(R.id.complete)
    private TextView complete;
    @ViewInject(R.id.speechToggle)
    private ToggleButton speechToggle;
    @ViewInject(R.id.scanToggle)
    private ToggleButton scanToggle;
    @ViewInject(R.id.continuousToggle)
    private ToggleButton continuousToggle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        headtext.setText("语音设置");
        // Blanks the header's right-hand action text on this screen.
        complete.setText("");
    }
   /**
    * A ToggleButton flips itself before this click handler runs, and the handler then checks the
    * tapped toggle again. So with speech on, tapping speech a second time leaves speech on and the
    * other two off.
    */
   @Event({R.id.speechToggle,R.id.scanToggle,R.id.continuousToggle})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.speechToggle:
                speechToggle.setChecked(true);
                scanToggle.setChecked(false);
                continuousToggle.setChecked(false);
                break;
            case R.id.scanToggle:
                speechToggle.setChecked(false);
                scanToggle.setChecked(true);
                continuousToggle.setChecked(false);
                break;
            case R.id.continuousToggle:
                speechToggle.setChecked(false);
                scanToggle.setChecked(false);
                continuousToggle.setChecked(true);
                break;
            default:
                break;
        }
   }
}
