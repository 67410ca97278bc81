/*
 * Shows ads in a dialog pager built on AdsPagerAdapter. A tap on a page reports event "2" for that
 * ad through MainActivity.reportAdEvent. It then converts the ad with BannerConverter, opens its
 * link via JumpHelper and dismisses the dialog. The close view only dismisses.
 */
package ads;

import android.app.Dialog;
import android.content.Context;

import adapter.AdsPagerAdapter;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.JumpHelper;
import com.prisavan.view.RootAdsViewPager;
import com.prisavan_teacher.R;

import converter.BannerConverter;

import java.util.List;

/**
 * 页面广告弹窗：点击广告记录点击事件并按链接跳转，关闭按钮关闭弹窗
 */
public class AdDialog extends Dialog {

    public AdDialog(final Context context, final List<ADMData.ListBean> list) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_ad);
        AdsPagerAdapter adapter = new AdsPagerAdapter();
        RootAdsViewPager adPager = findViewById(R.id.ad_pager);
        adPager.setAdapter(adapter);
        adapter.setData(list);
        adPager.setOnRootAdsPagerItemClickListener(position -> {
            // Pager positions exceed the list size when the pager loops, so modulo maps back to
            // the ad: position 7 with 3 ads is ad 1.
            ADMData.ListBean ad = list.get(position % list.size());
            MainActivity.reportAdEvent(ad.getId(), "2", "", context, getClass().getSimpleName());
            JumpHelper.getInstance().jump(context, new JumpParam(BannerConverter.fromAd(ad)));
            dismiss();
        });
        findViewById(R.id.ad_close).setOnClickListener(v -> dismiss());
    }
}
