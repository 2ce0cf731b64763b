/*
 * Holds data about a signed-in Twitter account as plain public fields with snake_case names in the
 * style of the service's JSON keys. The outer object carries OAuth credentials and a user record.
 * The user nests a latest status, which nests entities, media, size and video-variant records. All
 * nested types are non-static inner classes, so each instance needs an enclosing TwitterInfo.
 */
package com.nortatia.lumbarvertebra.utils.twitter;

import java.util.ArrayList;

public class TwitterInfo {
    //用户凭证数据（登录后使用）
    public CredentialRawData credential_raw_data = new CredentialRawData();
    //用户数据
    public UserRawData user_raw_data;
    /**
     * x_auth_expires is the only numeric field; the token, secret, id and screen name are held as
     * strings.
     */
    public class CredentialRawData{
        public long x_auth_expires;
        public String oauth_token;
        public String oauth_token_secret;
        public String user_id;
        public String screen_name;
    }
    /**
     * Counts are int and stay 0 unless set. Several yes/no values, such as following, suspended
     * and contributors_enabled, are Strings and can hold null, while others are boolean and
     * default to false.
     */
    public class UserRawData{
        public String id;
        public String id_str;
        public String name;
        public String screen_name;
        public String location;
        public String description;
        public String url;
        /**
         * Entities holds only the URLs found in the profile description; it is a different type
         * from Entity, which Status uses.
         */
        public Entities entities;
        public int followers_count;
        public int friends_count;
        public int listed_count;
        public String created_at;
        public int favourites_count;
        public String utc_offset;
        public String time_zone;
        public boolean geo_enabled;
        public boolean verified;
        public int statuses_count;
        public String lang;
        public Status status;
        public String contributors_enabled;
        public boolean is_translator;
        public boolean is_translation_enabled;
        public String profile_background_color;
        public String profile_background_image_url;
        public String profile_background_image_url_https;
        public String profile_background_tile;
        public String profile_image_url;
        public String profile_image_url_https;
        public String profile_link_color;
        public String profile_location;
        public String profile_sidebar_border_color;
        public String profile_sidebar_fill_color;
        public String profile_text_color;
        public String profile_use_background_image;
        public boolean has_extended_profile;
        public boolean default_profile;
        public boolean default_profile_image;
        public String following;
        public String follow_request_sent;
        public String notifications;
        public String translator_type;
        public String suspended;
        public String needs_phone_verification;
    }
    /**
     * Ids and reply ids are kept as text, so no numeric range applies to them.
     */
    public class Status{
        public String created_at;
        public String id;
        public String id_str;
        public String text;
        public boolean truncated;
        public Entity entities;
        public ExtendedEntities extended_entities;
        public String source;
        public String in_reply_to_status_id;
        public String in_reply_to_status_id_str;
        public String in_reply_to_user_id;
        public String in_reply_to_user_id_str;
        public String in_reply_to_screen_name;
        public String geo;
        public String coordinates;
        public String place;
        public String contributors;
        public boolean is_quote_status;
        public int retweet_count;
        public int favorite_count;
        public boolean favorited;
        public boolean retweeted;
        public boolean possibly_sensitive;
        public boolean lang;
    }
    public class ExtendedEntities{
        public ArrayList<Media> media;
    }
    /**
     * indices here and aspect_ratio in VideoInfo are raw ArrayLists, so their elements come back
     * as Object and need casts.
     */
    public class Media{
        public String id;
        public String id_str;
        public ArrayList indices;
        public String media_url;
        public String media_url_https;
        public String url;
        public String display_url;
        public String expanded_url;
        public String type;
        public Sizes sizes;
        public VideoInfo video_info;
    }
    public class VideoInfo{
        public ArrayList aspect_ratio;
        public ArrayList<Variants> variants;
    }
    /**
     * One form of a video, given by its bitrate, content type and URL.
     */
    public class Variants{
        public int bitrate;
        public String content_type;
        public String url;
    }
    /**
     * Only media and urls have typed elements; hashtags, symbols and user_mentions are raw lists.
     */
    public class Entity{
        public ArrayList hashtags;
        public ArrayList symbols;
        public ArrayList<Media> media;
        public ArrayList<Urls> urls;
        public ArrayList user_mentions;
    }
    public class Entities{
        public Description description;
    }
    public class Description{
        public ArrayList<Urls> urls;
    }
    /**
     * Besides the three URL strings, a Urls may hold another Urls in its urls field, which is null
     * unless set.
     */
    public class Urls{
        public Urls urls;
        public String url;
        public String expanded_url;
        public String display_url;
    }
    /**
     * Large, Medium, Small and Thumb are separate classes with the same w, h and resize String
     * fields, so a value of one cannot be assigned to another without copying.
     */
    public class Sizes{
        public  Large large;
        public  Medium medium;
        public  Small small;
        public  Thumb thumb;

    }
    public class Thumb{
        public String w;
        public String h;
        public String resize;
    }
    public class Large{
        public String w;
        public String h;
        public String resize;
    }
    public class Medium{
        public String w;
        public String h;
        public String resize;
    }
    public class Small{
        public String w;
        public String h;
        public String resize;
    }
}
