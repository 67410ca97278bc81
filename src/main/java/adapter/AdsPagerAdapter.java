/*
 * Feeds ad images to a ViewPager. setData swaps the list and refreshes the pager. Each page is a
 * new ImageView whose bitmap is fetched through HttpHelper.loadImage. When there is more than one
 * ad, the page count is made huge so that positions wrap around the list by modulo.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.prisavan.bean.ADMData;
import com.prisavan.utils.HttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播的适配器：图片从广告的链接加载，多于一条时可无限循环
 */
public class AdsPagerAdapter extends PagerAdapter {
    private List<ADMData.ListBean> data = new ArrayList<>();

    public void setData(List<ADMData.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With two ads the count is Integer.MAX_VALUE, so position 5 maps to ad 5 % 2 = 1. A
        // single ad or an empty list gives its real size and no looping.
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Modulo maps the huge position range back onto the list. This is only reached with a
        // non-empty list, because a count of zero creates no pages.
        ADMData.ListBean ad = data.get(position % data.size());
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        HttpHelper.loadImage(container.getContext(), ad.getImage(), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
