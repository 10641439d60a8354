/*
 * Resolves command names to full service URLs from two static tables. urlMap pairs data-service
 * commands with paths appended to AppConfig.baseUrl, and urlMap_custom pairs login-side commands
 * with handler files appended to AppConfig.loginUrl. Both addresses are read at lookup time, so
 * changing them in AppConfig redirects later lookups without touching the tables. Unknown commands
 * yield an empty string rather than null, and registerServiceUrl lets other code add commands at
 * run time.
 */
package com.selritia.tbkt_old.dataservice;

import com.selritia.tbkt_old.config.AppConfig;

import java.util.HashMap;

public class DataServiceUrlMap {
	/**
	 * Keys are the exact strings callers pass as the command and must match character for
	 * character. Paths begin with a slash because baseUrl is stored without a trailing one.
	 */
	public static HashMap<String, String> urlMap = new HashMap<String, String>();
	static {
		urlMap.put("Basedata_Stage_GetList", "/basedata/category/getAllStages.do");
		urlMap.put("Basedata_Course_GetList", "/basedata/category/getCourses.do"); 
		urlMap.put("Basedata_Grade_GetList", "/basedata/category/getAllGrades.do");
		urlMap.put("Basedata_CourseStage_GetList", "/basedata/category/getCourseStages.do");
		urlMap.put("Basedata_CourseGrade_GetList", "/basedata/category/getCourseGrades.do");
		urlMap.put("Basedata_Book_GetList", "/basedata/category/getBooks.do");
		urlMap.put("Basedata_Book_getBookList_GetList", "/basedata/category/getBookList.do");
		urlMap.put("Basedata_Chapter_GetList", "/basedata/category/getChapters.do");
		urlMap.put("Basedata_CSKnowledge_GetList", "/basedata/category/getCSKnowledges.do");
		urlMap.put("Basedata_CSKnowledge_getCSKnowledgeList_GetList", "/basedata/category/getCSKnowledgeList.do");
		urlMap.put("Basedata_Knowledge_GetList", "/basedata/category/getKnowledges.do");
		urlMap.put("Basedata_CompositionTheme_GetList", "/basedata/category/getCompositionTheme.do");
		urlMap.put("Basedata_Publish_GetList", "/basedata/category/getPublishes.do");
		urlMap.put("Question_Question_NoAnswer_GetPageData", "/question/getNoAnswerQuestions.do");
		urlMap.put("Question_Question_GetPageData", "/question/getQuestions.do");
		urlMap.put("Question_Question_My_GetPageData", "/question/getMyQuestions.do");
		urlMap.put("Question_Question_GetById", "/question/getQuestion.do");
		urlMap.put("Question_Question_Add", "/question/askQuestion.do");
		urlMap.put("Question_QuestionAnswer_GetPageData", "/question/getAnswers.do");
		urlMap.put("Question_QuestionAnswer_My_GetPageData", "/question/getMyAnswers.do");
		urlMap.put("Question_QuestionAnswer_Add", "/question/answerQuestion.do");
		urlMap.put("Question_QuestionAnswer_Update", "/question/acceptAnswer.do");
		urlMap.put("Question_QuestionAnswer_Zan_Update", "/question/zan.do");
		urlMap.put("UserComment_UserComment_Add", "/user-comment/addUserComment.do");
		urlMap.put("Collection_Resource_GetPageData", "/collection/getResourceCollectionPageData.do");
		urlMap.put("Collection_Resource_GetFlvCollection", "/collection/getFlvCollection.do");
		urlMap.put("Collection_Resource_DeleteById", "/collection/deleteResourceCollectionById.do");
		urlMap.put("Collection_Resource_Add", "/collection/addResourceCollection.do");
		urlMap.put("Collection_Resource_GetCollectionPageData", "/collection/getCollectionPageData.do");
		urlMap.put("Collection_Paper_Add", "/collection/addPaperCollection.do");
		urlMap.put("Collection_Collection_Exercise_Add", "/collection/addExercisesCollection.do");
		urlMap.put("Collection_Exercise_GetList", "/collection/getExerciseCollectionList.do");
		urlMap.put("Collection_Paper_DeleteById", "/collection/deletePaperCollection.do");
		urlMap.put("Composition_Composition_GetPageData", "/composition/getCompositionPageData.do");
		urlMap.put("Composition_Composition_MyComposition_GetPageData", "/composition/getMyCompositionPageData.do");
		urlMap.put("Composition_Composition_GetById", "/composition/getCompositionById.do");
		urlMap.put("Composition_Composition_Add", "/composition/addComposition.do");
		urlMap.put("Composition_Composition_Update", "/composition/updateComposition.do");
		urlMap.put("Composition_Composition_DeleteById", "/composition/deleteCompositionById.do");
		
		urlMap.put("English_English_Get", "/english/getSearch.do");
		
		// These sync-resource keys repeat the operate name, as in the doubled GetPageData suffix
		// here; a caller must build the command with the repetition for the lookup to succeed.
		urlMap.put("SyncResouce_SyncResouce_GetPageData_GetPageData", "/sync_resource/getPageData.do");
		
		urlMap.put("SyncResouce_SyncResouce_GetById_GetById", "/sync_resource/getById.do");
		urlMap.put("SyncResouce_SyncResouce_DeleteById_DeleteById", "/sync_resource/deleteById.do");
		urlMap.put("SyncResouce_SyncResouce_Delete_Delete", "/sync_resource/delete.do");
		urlMap.put("SyncResouce_SyncResouce_GetTypes_GetList", "/sync_resource/getTypes.do");
		urlMap.put("SyncResouce_SyncResouce_GetFlv_GetPageData", "/sync_resource/getFlv.do");
		urlMap.put("SyncResouce_SyncResouce_Search_GetPageData", "/sync_resource/search.do");
		urlMap.put("SyncResouce_SyncResouce_GetKjt_GetPageData", "/sync_resource/getKjt.do");
		urlMap.put("SyncResouce_SyncResouce_MyPushes_GetPageData", "/sync_resource/myPushes.do");
		urlMap.put("SyncResouce_SyncResouce_SetGoodComment_Update", "/sync_resource/setGoodComment.do");
		
		urlMap.put("SyncResouce_SyncResouce_Push_Add", "/sync_resource/push.do");
		urlMap.put("SyncResouce_SyncResouce_GetPushes_GetPageData", "/sync_resource/getPushes.do");
			
		urlMap.put("SyncResouce_UserInfo_GetList", "/sync_resource/getStudents.do");
		// This command and the GetTypes sync-resource command above resolve to the same path.
		urlMap.put("SyncResouce_ResourceType_GetList", "/sync_resource/getTypes.do");
		urlMap.put("SyncResouce_SyncResouce_GetMedias_GetList", "/sync_resource/getMedias.do");
		
		
		urlMap.put("Exercise_PaperTag_GetList", "/exercise/getPaperTag.do");
		urlMap.put("Exercise_Paper_GetPageData", "/exercise/getPaper.do"); 
		urlMap.put("Exercise_Paper_GetById", "/exercise/getPaperById.do"); 
		urlMap.put("Exercise_Paper_getUserPaper", "/exercise/getUserPaper.do");//获取从我的练习中得来的包含题目id
		urlMap.put("Exercise_Exercise_GetList", "/exercise/getExercise.do"); 
		urlMap.put("Exercise_Exam_Get", "/exercise/getExamResult.do"); 
		
		urlMap.put("Exercise_Exam_GetPageData", "/exercise/getWrongList.do"); 
		urlMap.put("Exercise_StudentAvg_Get", "/exercise/getStudentAvg.do"); 
		urlMap.put("Exercise_TeacherAvg_Get", "/exercise/getTeacherAvg.do"); 
		
		urlMap.put("Exercise_StudentSumary_Get", "/exercise/getStudentSummary.do");//学生错题类别
		urlMap.put("Exercise_TeacherSumary_Get", "/exercise/getTeacherSummary.do");//教师错题类别
		
		urlMap.put("Exercise_Paper_Add", "/exercise/paperPush.do");
 
		
		urlMap.put("Exercise_PushPaper_GetPageData", "/exercise/getPushPaper.do");
		urlMap.put("Exercise_ExamDetail_GetList", "/exercise/getWrong.do");
 
		urlMap.put("Exercise_Paper_GetRecommendPaper", "/exercise/getRecommendPaper.do");//获取推荐的试卷
		
		// The login command is kept in this data table too, so it resolves against baseUrl, not
		// loginUrl.
		urlMap.put("system_login_custom", "/login.do");
		
		urlMap.put("User_Userinfo_GetById", "/user/getUserInfo.do");
		urlMap.put("User_Users_GetList", "/user/getUsers.do");
		
		urlMap.put("Department_DepartmentInfo_getClassesByUserId_GetList", "/department/getClassesByUserId.do");
		urlMap.put("Department_DepartmentInfo_getGradesByUserId_GetList", "/department/getGradesByUserId.do");
		urlMap.put("Department_DepartmentInfo_getClassesByGradeId_GetList", "/department/getClassesByGradeId.do");
	
		urlMap.put("System_Version_Custom", "/version/checkVersion.do");//系统版本信息
	}
	
	/**
	 * Login-side handlers: the values have no leading slash because loginUrl ends with one, so
	 * "Register" gives loginUrl followed by "Register.ashx".
	 */
	public static HashMap<String,String> urlMap_custom = new HashMap<String,String>();
	static
	{
		urlMap_custom.put("Login", "Login.ashx");
		urlMap_custom.put("ValidateAction", "ValidateAction.ashx");
		urlMap_custom.put("Action", "Action.ashx");
		urlMap_custom.put("Register", "Register.ashx");
		urlMap_custom.put("Login", "Login.ashx");
	}

	/**
	 * Joins baseUrl and the registered path when cmd is known, otherwise returns an empty string;
	 * for example "Exercise_Paper_GetById" gives baseUrl followed by "/exercise/getPaperById.do".
	 */
	public static String getServiceUrl(String cmd, int operateType) {
		String result = "";
		if (urlMap.containsKey(cmd)) {
			result = AppConfig.baseUrl + urlMap.get(cmd);
		}
		return result;
	}

	/**
	 * Adds a command only when it is absent, so an existing mapping is never replaced. Give the
	 * path a leading slash to match the way getServiceUrl joins it to baseUrl.
	 */
	public static void registerServiceUrl(String cmd, String url) {
		if (!urlMap.containsKey(cmd)) {
			urlMap.put(cmd, url);
		}
	}
	
	/**
	 * Starts from loginUrl and appends the handler for a known command. For an unknown command the
	 * partly built value is dropped and an empty string is returned, so callers detect a missing
	 * command by checking for "".
	 */
	public static String getServiceUrl(String command)
	{
		String url = AppConfig.loginUrl; 
		if(urlMap_custom.containsKey(command))
		{
			url += urlMap_custom.get(command);
		}
		else
		{
			url = "";
		}
		return url;
	}
}
