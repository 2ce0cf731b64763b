package com.nortatia.lumbarvertebra.javabean;

/**
 * 推荐文章的bean对象
 */

public class ArticleRecommendBean {
}
