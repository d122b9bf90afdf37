/*
 * Screen that turns a name and three spinner choices into a survival percentage, shows it with a
 * fixed closing text, and schedules a full-screen ad. Each spinner listener looks up its selected
 * label in a score map and stores the value in a field. The button handler scores the name, adds
 * the four fields, picks a message band and opens a dialog. The ad part reads a failure timestamp
 * from private preferences and requests an ad three seconds after creation, unless a failure was
 * recorded less than two days ago. It records the time whenever loading fails.
 */
package net.norvano.endworld.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.adwo.adsdk.AdDisplayer;
import com.adwo.adsdk.ErrorCode;
import com.adwo.adsdk.FullScreenAdListener;

import java.util.HashMap;
import java.util.Map;

import net.norvano.endworld.R;

public class CalSurvival extends BaseActivity implements FullScreenAdListener{
	/**
	 * Static, so it outlives one activity instance; adView and the handler create it only when it
	 * is null, and onDestroy sets it back to null.
	 */
	static AdDisplayer displayer;
	private EditText name;
	private Spinner sex,local,keyword;
	private Button btCal;
	/**
	 * Name part of the score, recomputed on every button press; the other three score fields
	 * change only in the spinner callbacks and stay 0 until one runs.
	 */
	private int cal_score_name;
	private int cal_score_sex;
	private int cal_score_local;
	private int cal_score_keyword;
	private Map<String,Integer> cal_sex,cal_local,cal_keyword;
	RelativeLayout layout;
	SharedPreferences sharedRecords = null; //adwo广告相关
	/**
	 * Two days in milliseconds: 1000*60*60*24*2 = 172,800,000, which fits in an int.
	 */
	int permitDuration = 1000*60*60*24*2;
	long interval = 0; //初始化为0
	/**
	 * Time of the last recorded ad failure, 0 when none; onFailedToReceiveAd writes a new record
	 * only while this is 0.
	 */
	long recordedStamp = 0;
	String ADWO_TAG = "ADWO_FAILED_RECORD"; //记录adwo广告加载失败时间
	String SHARED_PREFERENCES_NAME = "ADWO_FULLSCREEN_AD";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//禁止横屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.calsurvival);
		adView();		
		cal_score_name = 0;
		cal_score_sex = 0;
		cal_score_local = 0;
		cal_score_keyword = 0;
		/*
		 * 性别-Map
		 * 0~20分
		 */
		cal_sex = new HashMap<String, Integer>();
		cal_sex.put("男", 20);
		cal_sex.put("女", 20);
		cal_sex.put("妖", 0);
		/*
		 * 0~20分
		 * 地区-Map
		 */
		cal_local = new HashMap<String, Integer>();
		cal_local.put("华东地区", 15);
		cal_local.put("华南地区", 16);
		cal_local.put("华中地区", 13);
		cal_local.put("华北地区", 16);
		cal_local.put("西南地区", 18);
		cal_local.put("东北地区", 12);
		cal_local.put("西北地区", 20);
		cal_local.put("港澳台地区", 11);
		/*
		 * 
		 * 喜欢的东西-Map
		 * 0~45分
		 */
		cal_keyword = new HashMap<String, Integer>();
		cal_keyword.put("地震", 20);
		cal_keyword.put("海啸", 20);
		cal_keyword.put("火山", 20);
		cal_keyword.put("太阳风暴", 20);
		cal_keyword.put("储备", 45);
		cal_keyword.put("物品", 40);
		cal_keyword.put("植物", 40);
		cal_keyword.put("狩猎", 40);
		cal_keyword.put("水源", 40);
		cal_keyword.put("技能", 45);
		cal_keyword.put("活动", 10);
		cal_keyword.put("急救", 40);
		cal_keyword.put("御寒", 40);
		cal_keyword.put("火源", 45);
		cal_keyword.put("栖息", 45);
		findview();
		setListeners();
	}
	private void adView() {	
		layout = findViewById(R.id.layout1);
		long timeStamp = System.currentTimeMillis();
		sharedRecords = this.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		recordedStamp = sharedRecords.getLong(ADWO_TAG, 0);
		interval = timeStamp - recordedStamp ;
		// A failure time counts only if it is positive; with none recorded, the ad request is
		// scheduled.
		if(recordedStamp <= 0){//没有记录广告失败时间	
			if(displayer == null) //尚未创建广告展示器，3秒后开启。
				handler.sendEmptyMessageDelayed(0,3000);
		}else{
			// A failure older than two days allows a new request and the record is dropped; for
			// example, 3 days ago gives interval 259,200,000 > 172,800,000. A newer failure skips
			// the request entirely.
			if(interval > permitDuration){//超出允许调用的时间  可以重新调用
				if(displayer == null) //尚未创建广告展示器，3秒后开启。
					handler.sendEmptyMessageDelayed(0,3000);
				SharedPreferences.Editor editor = sharedRecords.edit();
				editor.remove(ADWO_TAG);
				// clear also removes every other key in this preference file, and commit writes
				// synchronously.
				editor.clear();
				editor.commit();
				// Reset so that a failure of the new request gets recorded again.
				recordedStamp = 0;
			}
		}
	}
	/**
	 * Message 0 is the only one sent here, and it triggers the ad request.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Creates the shared displayer, registers this activity as its listener, then asks for
			// a full-screen ad; the outcome arrives in onReceiveAd or onFailedToReceiveAd.
			displayer = AdDisplayer.getInstance(CalSurvival.this);
	        displayer.initParems("YOUR_ADWO_PUBLISHER_ID", false,CalSurvival.this);
	        displayer.requestFullScreenAd();
		}	
	};
	private void findview() {		
		name = findViewById(R.id.name);
		
		sex = findViewById(R.id.sex);
		local = findViewById(R.id.local);
		keyword = findViewById(R.id.keyword);
		
		btCal = findViewById(R.id.butcal);
	}
	private void setListeners() {		
		btCal.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				int cal_score;
				String score_desc;
				String conclusion = "我们不得不承认，我们无法预测世界末日会发生在哪一天，但以人类目前累计的知识，我们可以预言，世界将不会是在瞬间毁灭。就算末日真的来临，人类也不会在一瞬间完全消失，怎样在我们模拟的末日后的世界中生存的必要做法，也可以算做是一个守则或指南，当然，这一切有可能根本不会发生，但基于研究和对未来不确定性的认知，此手册还是具有一定的参考价值的。";
				String lastdesc = "";
				String cal_name_str = name.getText().toString();
				// Name scoring: empty gives -60. A length of 2 to 4 gives 10 if the name contains
				// one of the four listed characters, else 8 if it contains 'o' or 'k', else 0. Any
				// other length gives 5.
				if(cal_name_str.length()!=0){
					if(cal_name_str.length()>=2 && cal_name_str.length()<=4){
						//字数在2个字以上，4个字以下
						if( cal_name_str.contains("刘")||cal_name_str.contains("王")||cal_name_str.contains("卜")||cal_name_str.contains("文")){
							cal_score_name = 10;						
						}else if(cal_name_str.contains("o")||cal_name_str.contains("k")){
							cal_score_name = 8;
						}else{
							cal_score_name = 0;
						}
					}else{
						//只有一个字或超过4个字
						cal_score_name = 5;
					}
				}else{
					//如果没有留下霸气的英文名怎么算呢？不填的童鞋就是死了好嘛？
					cal_score_name = -60;
				}	
				// Example: name 王小明 (3 characters, contains 王) 10 + 男 20 + 西北地区 20 + 储备 45 = 95,
				// which falls in the 80 to 98 band.
				cal_score = cal_score_name+cal_score_sex+cal_score_local+cal_score_keyword;
				score_desc = "";
				// A negative total needs an empty name, e.g. -60 + 妖 0 + 港澳台地区 11 + 活动 10 = -39;
				// the chain below starts at 0, so this message stays in place.
				if(cal_score<0){
					score_desc = "您已经逆天了。不得不承认，您是屌丝中的战斗机！";
				}
				if(cal_score>=0 && cal_score<60){
					score_desc = "您的生命太脆弱了，节哀顺变吧。建议末日前把未作而想做的事都做了吧！";
				}else if(cal_score>=60 && cal_score<80){
					score_desc = "您的生还几率相对一般。建议随身携带速效救心丸。";
				}else if(cal_score>=80 && cal_score<99){
					score_desc = "您的生还几率还已经很高了。末日后，你极有可能是世上仅存的稀有物种。";
				}else if(cal_score==100){
					score_desc = "碉堡了，您已经无敌了。简直是阿童木再世啊。";
				}
				lastdesc = "您的生还几率是："+cal_score+"%!\n" +score_desc +"\n"+ conclusion;
				UI.createDialog(CalSurvival.this, lastdesc, 1);
				
			}			
		});
		sex.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String str =  (String) parent.getItemAtPosition(position);
				// The selected label must be a key of the map; otherwise get returns null and
				// unboxing it throws NullPointerException.
				cal_score_sex =cal_sex.get(str);
			}			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		local.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String str =  (String) parent.getItemAtPosition(position);
				cal_score_local = cal_local.get(str);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		keyword.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String str =  (String) parent.getItemAtPosition(position);
				cal_score_keyword = cal_keyword.get(str);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
	}

	@Override
	public void onAdDismiss() {
		
	}

	@Override
	public void onLoadAdComplete() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a still-pending delayed request, so the handler cannot create a displayer for a
		// destroyed activity.
		handler.removeMessages(0);
		if(displayer!=null){
			// Dismissed and cleared because the field is static; the next instance starts with
			// null and may request again.
			displayer.dismissDisplayer();
			displayer = null;
		}
	}
	@Override
	public void onReceiveAd() {
		Log.e("FullScreenActivity", "onReceiveAd");
		// Preloads the ad, then shows it inside the layout found in adView.
		displayer.preLoadFullScreenAd();
		displayer.displayFullScreenAd(layout);
	}
	@Override
	public void onFailedToReceiveAd(ErrorCode errorCode) {
		Log.e("FullScreenActivity", "onFailedToReceiveAd" +recordedStamp);
		// Writes the current time only when no failure is recorded yet, so later instances within
		// two days skip the request.
		if(recordedStamp == 0){
			//广告加载失败。 记下时间
			SharedPreferences.Editor editor = sharedRecords.edit();
			editor.putLong(ADWO_TAG,System.currentTimeMillis());
			editor.commit();
		}
	}
}
