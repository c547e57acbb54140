/*
 * Shows a static about screen: onCreate inflates the layout and fills its one text view from the
 * HTML string in info.
 */
package com.talretix.yinyuemus.aiowegu;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.talretix.yinyuemus.R;

/**
 *	@Description     About界面
 */
public class Boiewgu extends BaseActivity {
    /**
     * HTML markup, not plain text; the br and font tags only take effect because onCreate passes
     * it through Html.fromHtml.
     */
    private String info ="华语音乐,免费的音乐歌曲，全部免费下载和收听。<br/><br/><br/><br/><font color='red'>免责声明：</font>" +
            "<br/>应用内所有音乐和MV数据资源，均采集于互联网，华语音乐供娱乐使用，均可免费收听和下载。</font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuiroutiorabout);
        TextView tv_aboat= findViewById(R.id.tv_aboat);
        tv_aboat.setText(Html.fromHtml(info));
    }
}
