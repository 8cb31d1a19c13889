/*
 * Shows a title and a body text in a field, both taken from the launching intent's "titleText" and
 * "textYiSchool" extras. When no title is passed, a fixed title and a built-in body replace them,
 * and any body that was passed is ignored.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.content.Intent;
import android.widget.EditText;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;

/**
 *关于我们页面（包括官方微信，QQ，软件介绍）
 */
public class PaperToMeActivity extends BaseActivity {
    private EditText edit_temp0;

    protected void initHeadData() {
        setBackImage(R.drawable.fy_dade_background);
        edit_temp0=(EditText)findViewById(R.id.edit_temp0);
    }

    protected void initMainView() {
        Intent intent=getIntent();
        String titleText=intent.getStringExtra("titleText");

        String textYiSchool=intent.getStringExtra("textYiSchool");

        // The passed title is set first and may be null; the branch below overwrites it when it is
        // null or empty.
        setTitle(titleText);
        // The body is chosen by the title alone: a missing title means the built-in letter, even
        // when a body extra was given.
        if(OperateStr.isNullString(titleText)) {
            setTitle("给命主的信");
            textYiSchool = "官方微信\n" +
                    "example_account\n" +
                    "官方QQ\n" +
                    "10000000\n" +
                    "首先感谢命主使用这款简陋而不简单的APP软件。\n" +
                    "易学是中国传统传承下来的国宝，易学源远流长，直至今日，时代的变迁给予了它不同的冲击，还是需要客观的看待。\n" +
                    "\n" +
                    "易学到底是什么？\n" +
                    "用现代不成熟的科学观点看，就是我们熟悉的大数据分析，是中国文化传承的大数据分析。而从本人不够深远的认知看，一个人\n" +
                    "在世间的存在，分为命，运，人，天命，地运，人为，缺一不可，世间没有无缘无故的成败，更多的是各种条件的合理组成达成\n" +
                    "的结果。积极的调整心态，努力做好自己，才是我更想表达的想法。即人人都熟知的，尽人事，知天命，不是人人都能做到自己想要，\n" +
                    "但是起码在行动上做好自己。\n" +
                    "\n" +
                    "这个APP有什么？\n" +
                    "主要根据前面提到的天地人，体现在四个内容：\n" +
                    "1，解析命理，包括命盘，十神，六亲，星煞等等关于出生体现的东西（天命）\n" +
                    "2，解析运势，一年，十年，整个人生运的走向（地运）\n" +
                    "3，解析占卜，查看某特定事情的走向（人为结果）\n" +
                    "4，解析合婚，不管古代和现代都是很重要的存在两人姻缘）\n" +
                    "\n" +
                    "将来会有什么新内容更新？\n" +
                    "未来的构思是用以上内容为基础，全面发扬传播易学传统文化的内容，让更多的人接触易学；\n" +
                    "把起名，称骨，农历，风水等易学内容完善给大家，多多的听取意见学习，把易学中国传统文化发扬光大。\n" +
                    "\n" +
                    "最后希望可以帮到命主身心灵的健康，希望命主多多支持中国的传统文化。";
        }
        // Fills the field with the chosen text; when a title is given without a body extra, this
        // value is null.
        edit_temp0.setText(textYiSchool);
    }




    @Override
    protected int getContentView() {
        return R.layout.activity_paper_to;
    }


}
