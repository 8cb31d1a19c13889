/*
 * Lets the user pick one of four oracle types, shows that type's rules, and simulates casting
 * divination cups until three holy cups come up in a row; then it draws a slip number from 1 to
 * 100 and opens QianDivineResultActivity with the type and number. initHeadData finds the views
 * and fills the id and image lists, and initMainView attaches one shared listener, so initHeadData
 * must run first or the null checks skip every button. The listener either changes the selected
 * type or calls chageCupState. chageCupState resolves each throw one second later and updates the
 * shared counters chooseInt, resultTime, resultNum and lockInt. The "查看" right button reopens the
 * last drawn slip.
 */
package immortal.lh2424.com.immortal.divineActivity.qianDivineActivity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * 掷杯求取灵签页面
 */
public class QianBeiDivineActivity extends BaseActivity {
    /**
     * The listener acts on each button's layout tag: tags 0 to 3 select an oracle type, and any
     * other tag throws the cups; bt_temp4's label changes after a successful round.
     */
    private Button bt_temp0;
    private Button bt_temp1;
    private Button bt_temp2;
    private Button bt_temp3;
    private Button bt_temp4;

    private TextView tx_temp0;
    private TextView tx_temp1;
    private ImageView im_temp0;

    /**
     * View ids of the four type buttons, where position equals the button's tag, so the clicked
     * button can be found by its tag.
     */
    private ArrayList<Integer> buttonArray = new ArrayList<>();
    /**
     * Cup images for random indexes 0 to 3; the holy cup sits at both 1 and 3, so it comes up with
     * chance 2 in 4, and yang and yin cups 1 in 4 each.
     */
    private ArrayList<Integer> imageArray = new ArrayList<>();

    /**
     * Rule text per oracle type, indexed by the same 0 to 3 value as chooseInt.
     */
    private ArrayList<String> rulerArray = new ArrayList<String>(Arrays.asList(
            "观音灵签规则:"
                    +"\r\n"+"1,抽签前先净手后双手合并虔诚默念:\"皆苦救难,观音菩萨\"三遍."
                    +"\r\n"+"2,默念自己姓名,出生日期,年龄,现居住地址."
                    +"\r\n"+"3,请求指点的事情.例如:婚姻,失业,运程,流年,工作,财运......等等.",
            "大仙灵签规则:"
                    +"\r\n"+"1,抽签前先净手后双手合并虔诚默念:\"大仙大仙,指点迷津\"三遍."
                    +"\r\n"+"2,默念自己姓名,出生日期,年龄,现居住地址."
                    +"\r\n"+"3,请求指点的事情.例如:婚姻,失业,运程,流年,工作,财运......等等.",
            "吕祖灵签规则:"
                    +"\r\n"+"1,抽签前先净手后双手合并虔诚默念:\"吕祖先师,指点迷津\"三遍."
                    +"\r\n"+"2,默念自己姓名,出生日期,年龄,现居住地址."
                    +"\r\n"+"3,请求指点的事情.例如:婚姻,失业,运程,流年,工作,财运......等等.",
            "关圣帝灵签规则:"
                    +"\r\n"+"1,抽签前先净手后双手合并虔诚向关老爷拜三拜,建议闭眼抽签."
                    +"\r\n"+"2,默念自己姓名,出生日期,年龄,现居住地址."
                    +"\r\n"+"3,请求指点的事情.例如:婚姻,失业,运程,流年,工作,财运......等等."));
    private View.OnClickListener myOnClickListener;

    /**
     * lockInt is 1 while a throw waits for its result; resultTime counts consecutive holy cups;
     * chooseInt is the selected type sent as qianTypeNum; resultNum is the drawn slip, 0 until the
     * first successful round.
     */
    private int lockInt = 0,resultTime = 0,chooseInt = 0,resultNum = 0;

    @Override
    protected void initHeadData() {
        setTitle("求取灵签");
        setRightBtnVisible("查看");
        setBackImage(R.drawable.fy_dade_background);

        bt_temp0 = (Button)findViewById(R.id.bt_temp0);
        bt_temp1 = (Button)findViewById(R.id.bt_temp1);
        bt_temp2 = (Button)findViewById(R.id.bt_temp2);
        bt_temp3 = (Button)findViewById(R.id.bt_temp3);
        bt_temp4 = (Button)findViewById(R.id.bt_temp4);

        tx_temp0 = (TextView)findViewById(R.id.tx_temp0);
        tx_temp1 = (TextView)findViewById(R.id.tx_temp1);

        im_temp0 = (ImageView)findViewById(R.id.im_temp0);

        // Type 0's rules show at start, matching chooseInt's initial value 0.
        tx_temp1.setText(rulerArray.get(0));

        buttonArray.add(R.id.bt_temp0);
        buttonArray.add(R.id.bt_temp1);
        buttonArray.add(R.id.bt_temp2);
        buttonArray.add(R.id.bt_temp3);

        imageArray.add(R.drawable.divine_yangbei);
        imageArray.add(R.drawable.divine_shengbei);
        imageArray.add(R.drawable.divine_yinbei);
        imageArray.add(R.drawable.divine_shengbei);
    }


    @Override
    protected int getContentView()
    {
        return R.layout.activity_qianbei_divine;
    }

    @Override
    protected void initMainView()
    {
        initMainUIListener();
    }

    @Override
    protected void onClickRightButton()
    {
        super.onClickRightButton();

        // resultNum keeps the last drawn number through later rounds, so this button reopens the
        // previous slip until a new one is drawn.
        if(resultNum == 0){
            Toast.makeText(this,"请您先请求到灵签再查看",Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("qianTypeNum",chooseInt);
        intent.putExtra("qianTextNum",resultNum);
        intent.setClass(this, QianDivineResultActivity.class);
        startActivity(intent);
    }

    private void chageCupState(){
        // The shake animation restarts on every tap, even during the locked wait; only the result
        // is gated.
        Animation imGifPaperRotate = AnimationUtils.loadAnimation(this, R.anim.shake);
        im_temp0.startAnimation(imGifPaperRotate);

        // A throw already waiting for its result takes no second one.
        if(lockInt == 0){
            lockInt = 1;
            // The result is computed one second later on the main thread; the lock is released as
            // soon as it runs, so the next tap can start a new throw.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    lockInt = 0;
                    Random random = new Random();
                    int cupIndex = random.nextInt(4);

                    im_temp0.setImageDrawable(getResources().getDrawable(imageArray.get(cupIndex)));

                    // Yang (0) or yin (2) ends the streak. Example: throws 1, 3, 1 raise
                    // resultTime to 1, 2, 3 and win, while 1 followed by 2 resets it to 0.
                    if(cupIndex == 0 || cupIndex == 2){
                        resultTime = 0;

                        if(cupIndex == 0)
                            tx_temp0.setText("结果:阳杯,您得到了笑杯,需要连续三次圣杯,需要重新求签");
                        else
                            tx_temp0.setText("结果:阴杯,您得到了笑杯,需要连续三次圣杯,需要重新求签");

                    }else {

                        resultTime++;
                        if(resultTime<3){
                            tx_temp0.setText("结果:圣杯,您得到了第" + resultTime + "次圣杯,需要连续三次圣杯,加油");
                        }else {
                            // Resetting here makes the next throw begin a fresh round of three.
                            resultTime = 0;
                            tx_temp0.setText("结果:圣杯,恭喜您连续三次得到了圣杯,可前往查看");
                            bt_temp4.setText("点击重新求灵签");

                            Random random0 = new Random();
                            // nextInt(100) gives 0 to 99 and the increment shifts it to 1 to 100,
                            // so a drawn slip is never 0, which the check in onClickRightButton
                            // depends on.
                            resultNum = random0.nextInt(100);
                            resultNum++;

                            Intent intent = new Intent();
                            intent.putExtra("qianTypeNum",chooseInt);
                            intent.putExtra("qianTextNum",resultNum);
                            intent.setClass(QianBeiDivineActivity.this, QianDivineResultActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * 监听管理
     */
    private void initMainUIListener()
    {
        myOnClickListener = new View.OnClickListener( )
        {
            public void onClick(View v)
            {
                // A view without a tag throws NullPointerException here, and a non-numeric tag
                // throws NumberFormatException.
                int tag = Integer.valueOf(v.getTag().toString());
                if(tag < 4){
                    // resultTime is left as it is, so a streak in progress carries over to the
                    // newly chosen type.
                    chooseInt = tag;
                    // Every button is first set gray and then the chosen one red, so only the
                    // current choice stays highlighted.
                    for(int i = 0;i < buttonArray.size();i++){
                        Button btGroup = (Button)findViewById(buttonArray.get(i));
                        btGroup.setBackgroundColor(getResources().getColor(R.color.gray));
                    }

                    Button btnChoose = (Button)findViewById(buttonArray.get(tag));
                    btnChoose.setBackgroundColor(getResources().getColor(R.color.red));

                    tx_temp1.setText(rulerArray.get(tag));
                }else {
                    chageCupState();
                }
            }
        };

        // Listeners are attached only to buttons that findViewById actually located.
        if(bt_temp0 != null){
            bt_temp0.setOnClickListener(myOnClickListener);
        }

        if(bt_temp1 != null){
            bt_temp1.setOnClickListener(myOnClickListener);
        }

        if(bt_temp2 != null){
            bt_temp2.setOnClickListener(myOnClickListener);
        }

        if(bt_temp3 != null){
            bt_temp3.setOnClickListener(myOnClickListener);
        }

        if(bt_temp4 != null){
            bt_temp4.setOnClickListener(myOnClickListener);
        }
    }

}
