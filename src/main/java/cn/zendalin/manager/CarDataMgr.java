/*
 * Acts as one shared entry point that turns app data requests into calls on per-endpoint request
 * classes. Each method builds a fresh request object, passes its arguments straight through, and
 * returns the parsed result. The manager keeps no state beyond its own singleton reference, so the
 * methods can be called in any order. Any Car273Exception raised by a request reaches the caller
 * unchanged. Most methods take their query as a StringHashMap of parameters whose keys are chosen
 * by the caller.
 */
package cn.zendalin.manager;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.BargainCar;
import cn.zendalin.model.Broker;
import cn.zendalin.model.BrokerCommentResultList;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarDetailEntity;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.Comment;
import cn.zendalin.model.Department;
import cn.zendalin.model.Keywords;
import cn.zendalin.model.MsgPullEntity;
import cn.zendalin.model.MsgPullResultList;
import cn.zendalin.model.News;
import cn.zendalin.model.NewsList;
import cn.zendalin.model.Tag;
import cn.zendalin.model.User;
import cn.zendalin.request.api.BrokerBargainListRequest;
import cn.zendalin.request.api.BrokerCarListRequest;
import cn.zendalin.request.api.BrokerCommentListRequest;
import cn.zendalin.request.api.BrokerCommentTagListRequest;
import cn.zendalin.request.api.BrokerDetailRequest;
import cn.zendalin.request.api.BrokerListRequest;
import cn.zendalin.request.api.BrokerSellCarRequest;
import cn.zendalin.request.api.CarDetailRequest;
import cn.zendalin.request.api.CarMsgPullRequest;
import cn.zendalin.request.api.DefaultCarCollectRequest;
import cn.zendalin.request.api.DefaultCarIntroRequest;
import cn.zendalin.request.api.DeptBargainListRequest;
import cn.zendalin.request.api.DeptBrokerListRequest;
import cn.zendalin.request.api.DeptCarListRequest;
import cn.zendalin.request.api.DeptCommentListRequest;
import cn.zendalin.request.api.DeptDetailRequest;
import cn.zendalin.request.api.NewsRequest;
import cn.zendalin.request.api.SearchConditionBrokerRequest;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

public class CarDataMgr{

	/**
	 * Stays null until the first getInstance call creates the manager.
	 */
	private static CarDataMgr instance = null;

	/**
	 * Creates the manager on the first call and returns that same object on every later call,
	 * using the implicit default constructor.
	 */
	public static CarDataMgr getInstance() {
		if (null == instance) {
			instance = new CarDataMgr();
		}
		return instance;
	}
	
	/**
	 * Fetches one car's details by id without attaching a user; the overload below also passes a
	 * user.
	 */
	public CarDetailEntity getCarDetail(String carId) throws Car273Exception {
		CarDetailEntity carEntity = new CarDetailRequest().getCarDetail(carId);
		return carEntity;
	}	
	
	/**
	 * Same lookup as getCarDetail(String), but the user object is also handed to CarDetailRequest
	 * along with the id.
	 */
	public CarDetailEntity getCarDetail(String carId, User mUser)
			throws Car273Exception {
		CarDetailEntity carEntity =  new CarDetailRequest().getCarDetail(carId, mUser);
		return carEntity;
	}
	
	/**
	 * Passes the five filter values as separate arguments to getCarIntro instead of a parameter
	 * map, unlike getCarList, which uses the same request class through sendRequest.
	 */
	public CarDataResultList<CarIntroEntity> getCarIntroList(String sort,String cover_photo,String price,String status,int cityId)
			throws Car273Exception {
		CarDataResultList<CarIntroEntity> datas = new DefaultCarIntroRequest().getCarIntro(sort, cover_photo, price, status, cityId);
		return datas;
	}
	
	/**
	 * 获取车型列表
	 * @return
	 * @throws Car273Exception
	 */
	public CarDataResultList<CarIntroEntity> getCarList(StringHashMap params) throws Car273Exception {
		// Sends the caller's map as given; GetSimilarList uses the same request class and call, so
		// the two differ only in the parameters supplied.
		CarDataResultList<CarIntroEntity> datas = new DefaultCarIntroRequest().sendRequest(params);
		return datas;
	}
	
	/**
	 * Like every method here, this creates a new request object per call, so no request state
	 * carries over between calls.
	 */
	public ArrayList<Broker> getBrokerList(StringHashMap params) throws Car273Exception {
		ArrayList<Broker> datas = new BrokerListRequest().sendRequest(params);
		return datas;
	}
	
	public ArrayList<Tag> getBrokerCommentTagList(StringHashMap params) throws Car273Exception {
		ArrayList<Tag> datas = new BrokerCommentTagListRequest().sendRequest(params);
		return datas;
	}
	
	/**
	 * Returns the comments together with the good, bad and total counts and the tag list in one
	 * BrokerCommentResultList; getDeptCommentList returns the same shape.
	 */
	public BrokerCommentResultList<Comment> getBrokerCommentList(StringHashMap params) throws Car273Exception {
		BrokerCommentResultList<Comment> datas = new BrokerCommentListRequest().sendRequest(params);
		return datas;
	}
	
	
	public ArrayList<Keywords> getBrokerSearchCondition(StringHashMap params) throws Car273Exception {
		ArrayList<Keywords> datas = new SearchConditionBrokerRequest().sendRequest(params);
		return datas;
	}
	
	public ArrayList<BargainCar> getBrokerBargainList(StringHashMap params) throws Car273Exception {
		ArrayList<BargainCar> datas = new BrokerBargainListRequest().sendRequest(params);
		return datas;
	}
	
	public CarDataResultList<CarIntroEntity> getBrokerCarList(StringHashMap params) throws Car273Exception {
		CarDataResultList<CarIntroEntity> datas = new BrokerCarListRequest().sendRequest(params);
		return datas;
	}
	
	/**
	 * 同款车型列表
	 * @param params
	 * @return
	 * @throws Car273Exception
	 */
	public CarDataResultList<CarIntroEntity> GetSimilarList(StringHashMap params) throws Car273Exception{
		CarDataResultList<CarIntroEntity> datas = new DefaultCarIntroRequest().sendRequest(params);
		return datas;
	}
	
	/**
	 * 自动推送 消息
	 * @param pull_time
	 * @return
	 * @throws Car273Exception
	 */
	public MsgPullResultList<MsgPullEntity> getCarMsgPull(long pull_time)
			throws Car273Exception {
		// Takes a pull timestamp instead of a parameter map and forwards it unchanged to
		// getCarMsgPullList.
		MsgPullResultList<MsgPullEntity> datas = new CarMsgPullRequest().getCarMsgPullList(pull_time);
		return datas;
	}
	
	/**
	 * Returns collected cars in the same CarDataResultList shape as the other car lists, so the
	 * same list handling can consume it.
	 */
	public CarDataResultList<CarIntroEntity> getCollectCarList(StringHashMap params) throws Car273Exception {
		CarDataResultList<CarIntroEntity> infos = new DefaultCarCollectRequest().sendRequest(params);
		return infos;
	}
	
	public NewsList<News> getNewsList(StringHashMap params) throws Car273Exception {
		NewsList<News> datas = new NewsRequest().sendRequest(params);
		return datas;
	}
	
	public Broker getBrokerDetail(StringHashMap params) throws Car273Exception {
		Broker broker =  new BrokerDetailRequest().sendRequest(params);
		return broker;
	}
	
	/**
	 * Returns the response as a plain String, leaving its interpretation to the caller.
	 */
	public String getBrokerSellCar(StringHashMap params) throws Car273Exception {
		String result =  new BrokerSellCarRequest().sendRequest(params);
		return result;
	}
	
	public Department getDeptDetail(StringHashMap params) throws Car273Exception {
		Department dept =  new DeptDetailRequest().sendRequest(params);
		return dept;
	}
	
	/**
	 * The department methods return the same result types as the broker methods above, each
	 * through its own request class.
	 */
	public ArrayList<Broker> getDeptBrokerList(StringHashMap params) throws Car273Exception {
		ArrayList<Broker> brokerList =  new DeptBrokerListRequest().sendRequest(params);
		return brokerList;
	}
	
	public CarDataResultList<CarIntroEntity> getDeptCarList(StringHashMap params) throws Car273Exception {
		CarDataResultList<CarIntroEntity> carList =  new DeptCarListRequest().sendRequest(params);
		return carList;
	}
	
	public BrokerCommentResultList<Comment> getDeptCommentList(StringHashMap params) throws Car273Exception {
		BrokerCommentResultList<Comment> commentList =  new DeptCommentListRequest().sendRequest(params);
		return commentList;
	}
	
	public ArrayList<BargainCar> getDeptBargainList(StringHashMap params) throws Car273Exception {
		ArrayList<BargainCar> bargainList =  new DeptBargainListRequest().sendRequest(params);
		return bargainList;
	}
	
}
