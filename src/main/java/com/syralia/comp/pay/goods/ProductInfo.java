package com.syralia.comp.pay.goods;

/**
 * 商品信息
 */
public interface ProductInfo {
    /**
     * 获取商品id
     *
     * @return 返回 productId
     */
    long obtainProductId();

    /**
     * 获取商品类型
     *
     * @return 返回商品类型
     */
    int obtainType();

    /**
     * 附加信息
     *
     * @return 返回{@code String}
     */
    String obtainExtra();

    /**
     * 文件 md5
     *
     * @return 返回{@code String}
     */
    String obtainFileMd5();

    /**
     * 文件 url
     *
     * @return 返回{@code String}
     */
    String obtainFileUrl();
}
