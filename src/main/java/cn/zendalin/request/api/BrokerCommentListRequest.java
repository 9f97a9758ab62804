/*
 * Fetches a broker's comment list by GET and parses it into a BrokerCommentResultList. After the
 * timeout check and ParseRespData unwrapping, parserJson builds one Comment per info element, each
 * with its own tag list. It reads the total, good and bad counts from count_info and collects the
 * top-level tags array of tag summaries. Counts and tags are written into the resultList field,
 * and infoList is replaced by the newly built comment list, so the returned object is the field
 * itself.
 */
package cn.zendalin.request.api;

import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.BrokerCommentResultList;
import cn.zendalin.model.Comment;
import cn.zendalin.model.Tag;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表接口
 */

public class BrokerCommentListRequest implements BaseRequest<BrokerCommentResultList<Comment>> {

    /**
     * Result object that parserJson updates and then returns.
     */
    BrokerCommentResultList<Comment> resultList = new BrokerCommentResultList<Comment>();

    @Override
    public BrokerCommentResultList<Comment> sendRequest(StringHashMap strHashMap)
            throws Car273Exception {
        String respDataAll =
                HttpToolkit.getInstance().doGet(GetRequestUri.makeBrokerCommentListGetUrl(strHashMap));
        Log.i("CarList", "经纪人评论列表-->接口：" + GetRequestUri.makeBrokerCommentListGetUrl(strHashMap));
        Log.i("CarList", "经纪人评论列表-->返回的数据：" + respDataAll);
        if ("timeout".equals(respDataAll))
            throw new Car273Exception("网络请求超时,请重试");
        try {
            resultList = parserJson(HttpToolkit.getInstance().ParseRespData(respDataAll));
        } catch (Car273Exception e) {
            throw e;
        }
        return resultList;
    }

    @Override
    public BrokerCommentResultList<Comment> parserJson(String respData) throws Car273Exception {
        ArrayList<Comment> comments = new ArrayList<Comment>();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(respData);
            if (jsonObj.has("info")) {
                JSONArray infoArray = jsonObj.getJSONArray("info");
                for (int i = 0; i < infoArray.length(); i++) {
                    Comment comment = new Comment();
                    JSONObject json = infoArray.getJSONObject(i);
                    if (json.has("content")) {
                        comment.setContent(json.getString("content"));
                    }

                    if (json.has("mobile")) {
                        comment.setMobile(json.getString("mobile"));
                    }
                    if (json.has("is_bad")) {
                        // is_bad is read as an integer; a non-numeric value throws and fails the
                        // whole parse.
                        comment.setIsBed(json.getInt("is_bad"));
                    }
                    if (json.has("create_time")) {
                        comment.setCreateTime(json.getString("create_time"));
                    }

                    // Per-comment tags carry tag_id, tag_content, is_bad and tag_type, and every
                    // element of the array must be an object.
                    if (json.has("tag")) {
                        ArrayList<Tag> tags = new ArrayList<Tag>();
                        JSONArray array = json.getJSONArray("tag");
                        for (int j = 0; j < array.length(); j++) {
                            Tag tag = new Tag();
                            JSONObject jsonTag = array.getJSONObject(j);
                            if (jsonTag.has("tag_id")) {
                                tag.setId(jsonTag.getString("tag_id"));
                            }
                            if (jsonTag.has("tag_content")) {
                                tag.setTag_content(jsonTag.getString("tag_content"));
                            }
                            if (jsonTag.has("is_bad")) {
                                tag.setIs_bed(jsonTag.getInt("is_bad"));
                            }
                            if (jsonTag.has("tag_type")) {
                                tag.setTag_type(jsonTag.getInt("tag_type"));
                            }
                            tags.add(tag);
                        }
                        comment.setTags(tags);
                    }


                    comments.add(comment);
                }
            }


            if (jsonObj.has("count_info")) {
                JSONObject object = jsonObj.getJSONObject("count_info");

                // Count keys missing from count_info leave the existing counts unchanged.
                if(object.has("total")){
                    resultList.total = object.getInt("total");
                }
                if(object.has("good")){
                    resultList.good = object.getInt("good");
                }
                if(object.has("bad")){
                    resultList.bad = object.getInt("bad");
                }
            }

            // Top-level tags are summaries that carry a num count instead of is_bad and tag_type;
            // without this key, resultList.tags is left as it was.
            if (jsonObj.has("tags")) {
                JSONArray infoArray = jsonObj.getJSONArray("tags");
                ArrayList<Tag> tags = new ArrayList<Tag>();
                for (int i = 0; i < infoArray.length(); i++) {
                    Tag tag = new Tag();
                    JSONObject json = infoArray.getJSONObject(i);
                    if (json.has("tag_id")) {
                        tag.setId(json.getString("tag_id"));
                    }

                    if (json.has("tag_content")) {
                        tag.setTag_content(json.getString("tag_content"));
                    }
                    if (json.has("num")) {
                        tag.setNum(json.getString("num"));
                    }
                    tags.add(tag);
                }
                resultList.tags = tags;
            }

            // Assigned last, so the comment list is replaced only when parsing got this far
            // without an exception.
            resultList.infoList = comments;
        } catch (JSONException e) {
            // The stack trace is printed before the error is wrapped for the caller.
            e.printStackTrace();
            Car273Exception ce = new Car273Exception(e);
            throw ce;
        }
        return resultList;
    }
}
