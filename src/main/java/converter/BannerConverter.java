/*
 * Copies the id, image, link, page id and title of one ad list entry into a new ViewPagerBanner.
 * No other field is set.
 */
package converter;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

/**
 * 广告数据转为轮播图数据
 */
public class BannerConverter {

    public static ViewPagerBanner fromAd(ADMData.ListBean ad) {
        ViewPagerBanner banner = new ViewPagerBanner();
        banner.setId(ad.getId());
        banner.setImage(ad.getImage());
        banner.setLink(ad.getLink());
        banner.setPageId(ad.getPageId());
        banner.setTitle(ad.getTitle());
        return banner;
    }
}
