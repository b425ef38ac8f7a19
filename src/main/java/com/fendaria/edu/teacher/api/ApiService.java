/*
 * Declares the teacher API as a Retrofit interface: each method is one POST whose reply arrives as
 * an RxJava Observable of ApiResponse wrapping the parsed type. All but the two /image/upload
 * calls take a RequestBody, such as the JSON built by ApiManager.generalRequestBody; those two
 * take a MultipartBody from ApiManager's getMultiBody methods. The implementation comes from
 * ApiManager.getApiService, which creates it once for the host held by TeacherCore. Several
 * methods share one endpoint and differ only in name or in the type the reply is parsed into.
 */
package com.fendaria.edu.teacher.api;

import com.calranor.vc_core.net.ApiResponse;
import com.calranor.vc_core.net.BaseUrl;
import com.fendaria.edu.teacher.domain.AddressBaby;
import com.fendaria.edu.teacher.domain.AddressTeacher;
import com.fendaria.edu.teacher.domain.BabyInfo;
import com.fendaria.edu.teacher.domain.BabyPatriarc;
import com.fendaria.edu.teacher.domain.BabyTeacher;
import com.fendaria.edu.teacher.domain.CampusList;
import com.fendaria.edu.teacher.domain.CheckIn;
import com.fendaria.edu.teacher.domain.CheckPhoto;
import com.fendaria.edu.teacher.domain.CheckPhotominute;
import com.fendaria.edu.teacher.domain.ClassBabyCheck;
import com.fendaria.edu.teacher.domain.ClassInfo;
import com.fendaria.edu.teacher.domain.ClassStyle;
import com.fendaria.edu.teacher.domain.CookBook;
import com.fendaria.edu.teacher.domain.FinishOrReadDomain;
import com.fendaria.edu.teacher.domain.GrowthLog;
import com.fendaria.edu.teacher.domain.HomeIndex;
import com.fendaria.edu.teacher.domain.HomeworkDetail;
import com.fendaria.edu.teacher.domain.HomeworkForList;
import com.fendaria.edu.teacher.domain.Lesson;
import com.fendaria.edu.teacher.domain.MineInfo;
import com.fendaria.edu.teacher.domain.MobileInf;
import com.fendaria.edu.teacher.domain.MyMonthCheckIn;
import com.fendaria.edu.teacher.domain.NoticeDetail;
import com.fendaria.edu.teacher.domain.NoticeDetailForList;
import com.fendaria.edu.teacher.domain.SignDetail;
import com.fendaria.edu.teacher.domain.SignInInfo;
import com.fendaria.edu.teacher.domain.StatusCode;
import com.fendaria.edu.teacher.domain.StudentInfo;
import com.fendaria.edu.teacher.domain.UserClass;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths with a leading slash resolve from the root of the host, while those without one, such as
 * class/userClass, resolve against the base URL's path; the two forms reach the same endpoint only
 * while the base URL has no path of its own.
 */
@BaseUrl(baseUrl = "https://teacher-api.kindergarten.example")
public interface ApiService {

    /**
     * As with every method here, the returned Observable is cold: the request is sent when it is
     * subscribed, and each new subscription sends it again.
     */
    @POST("/user/sendCode")
    Observable<ApiResponse<StatusCode>> getVerifyCode(@Body RequestBody params);

    /**
     * ApiManager reads token and user_id from the "teacher" preferences, and nothing in this
     * interface writes them, so values from this reply reach later requests only once stored
     * there; until then those fields go as empty strings.
     */
    @POST("/user/login")
    Observable<ApiResponse<SignInInfo>> signIn(@Body RequestBody params);

    /**
     * Same server path as getUsefulClasses (there with a leading slash), parsed into UserClass
     * instead of ClassInfo items; checkIn/babyCheckIn likewise appears three times, once as
     * List<CheckIn> and twice as ClassBabyCheck.
     */
    @POST("class/userClass")
    Observable<ApiResponse<List<UserClass>>> getUserCalss(@Body RequestBody params);

    @POST("/user/detail")
    Observable<ApiResponse<MineInfo>> getMineInfo(@Body RequestBody params);

    /**
     * The reply is only an untyped JSONObject, so no MineInfo comes back; getMineInfo must be
     * called again to read the updated values.
     */
    @POST("/user/editDetail")
    Observable<ApiResponse<JSONObject>> modifyMineInfo(@Body RequestBody params);

    /**
     * 修改宝宝入园离园检查信息
     */
    @POST("checkIn/editTeacherCheckInPhoto")
    Observable<ApiResponse<JSONObject>> editTeacherCheckInInfo(@Body RequestBody params);

    /**
     * 宝宝入园离园检查
     */
    @POST("/checkIn/babyCheckIn")
    Observable<ApiResponse<List<CheckIn>>> getBabyCheckIn(@Body RequestBody params);

    /**
     * Dates come back as plain strings; their format is whatever the server sends, as nothing here
     * parses them.
     */
    @POST("/checkIn/days")
    Observable<ApiResponse<List<String>>> getCheckInDays(@Body RequestBody params);

    /**
     * Shares the SignDetail result type with getMyCheckInDetail, which reads from
     * /checkIn/myCheckInDetail instead.
     */
    @POST("/checkIn/babyCheckInDetail")
    Observable<ApiResponse<SignDetail>> babyCheckInDetail(@Body RequestBody params);

    @POST("/cookbook/todayCookbook")
    Observable<ApiResponse<List<CookBook>>> getCookBook(@Body RequestBody params);

    /**
     * 首页
     */
    @POST("/home/index")
    Observable<ApiResponse<HomeIndex>> getHomeIndex(@Body RequestBody params);

    /**
     * 获取家长手机号
     */
    @POST("/user/patriarchMobile")
    Observable<ApiResponse<List<MobileInf>>> getMobileList(@Body RequestBody params);

    /**
     * 获取校区列表
     */
    @POST("/user/campusList")
    Observable<ApiResponse<List<CampusList>>> getCampusList(@Body RequestBody params);

    /**
     * 作业列表
     */
    @POST("/homeWork/list")
    Observable<ApiResponse<List<HomeworkForList>>> getHomeworkList(@Body RequestBody params);

    /**
     * 作业详情
     */
    @POST("/homeWork/detail")
    Observable<ApiResponse<HomeworkDetail>> getHomeworkDetail(@Body RequestBody params);


    /**
     * 上传文件等
     *
     * @param images 图片
     */
    @POST("/image/upload")
    Observable<ApiResponse<List<String>>> uploadFiles(@Body MultipartBody images);

    /**
     * 添加时间轴记录
     */
    @POST("/timeLine/add")
    Observable<ApiResponse<JSONObject>> uploadFilesTime(@Body RequestBody params);

    /**
     * 发布作业
     */
    @POST("/homeWork/push")
    Observable<ApiResponse<Object>> releaseHomework(@Body RequestBody params);

    /**
     * 确认作业
     */
    @POST("/homeWork/confirm")
    Observable<ApiResponse<Object>> confirmHomework(@Body RequestBody params);

    /**
     * Replies with a full HomeworkDetail, while releaseHomework and confirmHomework above reply
     * only with an untyped Object.
     */
    @POST("/homeWork/add")
    Observable<ApiResponse<HomeworkDetail>> addHomework(@Body RequestBody params);

    /**
     * 已完成作业列表
     */
    @POST("/homeWork/finished")
    Observable<ApiResponse<List<FinishOrReadDomain>>> getFinishList(@Body RequestBody params);

    /**
     * 未完成作业列表
     */
    @POST("/homeWork/unFinished")
    Observable<ApiResponse<List<FinishOrReadDomain>>> getUnFinishList(@Body RequestBody params);

    /**
     * 已读通知列表
     */
    @POST("/notice/read")
    Observable<ApiResponse<List<FinishOrReadDomain>>> getNoticeReadList(@Body RequestBody params);

    /**
     * 职工（老师）数据
     */
    @POST("addressBook/teacherList")
    Observable<ApiResponse<AddressTeacher>> getAddressTeacherList(@Body RequestBody params);

    /**
     * 上传老师的图片
     */
    @POST("/image/upload")
    Observable<ApiResponse<List<String>>> upAddressTeacherFiles(@Body MultipartBody image);

    /**
     * 获取老师入园离园拍照信息
     */
    @POST("checkIn/teacherCheckInPhoto")
    Observable<ApiResponse<BabyTeacher>> getBabyTeacherList(@Body RequestBody params);

    /**
     * 获取家长入园离园拍照信息
     */
    @POST("checkIn/getPatriarchCheckInPhoto")
    Observable<ApiResponse<BabyPatriarc>> getBabyPatriarcList(@Body RequestBody params);

    /**
     * 修改宝宝入园离园检查信息
     */
    @POST("checkIn/editPatriarchCheckInPhoto")
    Observable<ApiResponse<JSONObject>> modifyBabyPatriarchCheckInfo(@Body RequestBody params);

    /**
     * 老师的入园离园检查信息
     */
    @POST("checkIn/myCheckInPhoto")
    Observable<ApiResponse<CheckPhotominute>> getCheckPhotominuteList(@Body RequestBody params);

    /**
     * 审核老师的入园离园检查信息
     */
    @POST("checkIn/auditMyCheckInPhoto")
    Observable<ApiResponse<JSONObject>> getAuditMyCheckIn(@Body RequestBody params);

    /**
     * 消息列表
     */
    @POST("message/index")
    Observable<ApiResponse<CheckPhoto>> getCheckPhotoList(@Body RequestBody params);

    /**
     * 申请请假
     */
    @POST("/checkIn/addRest")
    Observable<ApiResponse<JSONObject>> addRest(@Body RequestBody params);

    /**
     * 审核提前签退申请
     */
    @POST("checkIn/auditEarlyCheckIn")
    Observable<ApiResponse<JSONObject>> getauditEarlyCheckIn(@Body RequestBody params);

    /**
     * 成长记录列表
     */
    @POST("/timeLine/getlog")
    Observable<ApiResponse<List<GrowthLog>>> getGrowthIndex(@Body RequestBody params);

    /**
     * Same endpoint and result type as getGrowthIndex; the two differ only in name, so paging or
     * any other option comes from the body the caller builds.
     */
    @POST("/timeLine/getlog")
    Observable<ApiResponse<List<GrowthLog>>> getMoreGrowthLogs(@Body RequestBody params);

    /**
     * 老师我的签到列表（月）
     */
    @POST("/checkIn/myMonthCheckIn")
    Observable<ApiResponse<List<MyMonthCheckIn>>> getMyMonthCheckInList(@Body RequestBody params);

    /**
     * 老师我的签到详情
     */
    @POST("/checkIn/myCheckInDetail")
    Observable<ApiResponse<SignDetail>> getMyCheckInDetail(@Body RequestBody params);

    /**
     * 老师本班签到列表（月）
     */
    @POST("/checkIn/babyMonthCheckIn")
    Observable<ApiResponse<List<CheckIn>>> babyMonthCheckIn(@Body RequestBody params);

    /**
     * 审核宝宝请假信息
     */
    @POST("/checkIn/auditBabyRest")
    Observable<ApiResponse<JSONObject>> auditBabyRest(@Body RequestBody params);

    /**
     * 班级信息的获取
     */
    @POST("/classLesson/getList")
    Observable<ApiResponse<List<String>>> getClassInfo(@Body RequestBody params);

    /**
     * 班级动态的获取
     */
    @POST("/classNews/getList")
    Observable<ApiResponse<List<ClassStyle>>> getClassNewsList(@Body RequestBody params);

    /**
     * 班级课程详情
     */
    @POST("/classLesson/getDetail")
    Observable<ApiResponse<List<Lesson>>> getLessonList(@Body RequestBody params);

    /**
     * 通讯录（宝宝）数据
     */
    @POST("addressBook/babyList")
    Observable<ApiResponse<List<AddressBaby>>> getAddressBabyList(@Body RequestBody params);

    /**
     * 宝宝家长信息查询
     */
    @POST("addressBook/babyPatriarch")
    Observable<ApiResponse<BabyInfo>> getBabyInfoList(@Body RequestBody params);

    /**
     * 获取未签到列表
     */
    @POST("/checkIn/unCheckBaby")
    Observable<ApiResponse<List<StudentInfo>>> unCheckBaby(@Body RequestBody params);

    /**
     * 通知列表
     */
    @POST("/notice/classNoticeList")
    Observable<ApiResponse<List<NoticeDetailForList>>> getNoticeList(@Body RequestBody params);

    /**
     * 通知详情
     */
    @POST("/notice/info")
    Observable<ApiResponse<NoticeDetail>> getNoticeDetail(@Body RequestBody params);

    /*
     * 修改宝宝入园离园检查信息
     */
    @POST("checkIn/editTeacherCheckInPhoto")
    Observable<ApiResponse<JSONObject>> modifyBabyTeacherCheckInfo(@Body RequestBody params);

    /*
     * 补签到
     */
    @POST("/checkIn/repairBabyCheckIn")
    Observable<ApiResponse<JSONObject>> repairBabyCheckIn(@Body RequestBody params);

    /**
     * 发布通知
     * */
    @POST("/notice/pushClassNotice")
    Observable<ApiResponse<JSONObject>> releaseNotice(@Body RequestBody params);

    /**
     * saveNotice and editNotice both reply with a NoticeDetail, whereas releaseNotice on
     * /notice/pushClassNotice replies with a raw JSONObject.
     */
    @POST("/notice/addClassNotice")
    Observable<ApiResponse<NoticeDetail>> saveNotice(@Body RequestBody params);

    /**
     * Posts to updateClassNotice with the same body and result types as saveNotice; which notice
     * changes depends only on the fields in the caller's body.
     */
    @POST("/notice/updateClassNotice")
    Observable<ApiResponse<NoticeDetail>> editNotice(@Body RequestBody params);

    /**
     * 获取班内宝宝签到情况信息
     */
    @POST("checkIn/babyCheckIn")
    Observable<ApiResponse<ClassBabyCheck>> getClassBabyCheckList(@Body RequestBody params);

    /**
     * 获取老师所在的班级
     */
    @POST("/class/userClass")
    Observable<ApiResponse<List<ClassInfo>>> getUsefulClasses(@Body RequestBody params);
    
    /**
     * 获取班级宝宝信息
     */
    @POST("/class/students")
    Observable<ApiResponse<List<StudentInfo>>> getStudentList(@Body RequestBody params);

    /**
     * 获取班内宝宝签到情况信息
     */
    @POST("checkIn/babyCheckIn")
    Observable<ApiResponse<ClassBabyCheck>> getUserClassBabyList(@Body RequestBody params);

    /**
     * 获取全园时间轴新闻
     */
    @POST("/news/nurseryNewsList")
    Observable<ApiResponse<List<ClassStyle>>> getSchoolNewsList(@Body RequestBody params);

    /**
     * 设置推送 ID
     */
    @POST("/user/setPushId")
    Observable<ApiResponse<JSONObject>> setPushId(@Body RequestBody params);

}
