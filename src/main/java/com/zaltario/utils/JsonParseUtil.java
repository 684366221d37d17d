/*
 * Converts between app model objects and the JSON text exchanged with the server: two builders
 * turn group and stock-item models into JSON array strings, and the parsers read response strings
 * into JsonBean wrappers or a NotifyParamEntity. Each parser catches JSONException, prints it and
 * returns null, so a null result means the text or a needed value could not be read, while a
 * returned bean may still lack its payload. The two quote parsers share state across calls: each
 * keeps the column names from the last response carrying "fields" in a static list and finds every
 * value in a "data" row by that name's position, so a data-only response can be read only after
 * one that sent the field list.
 */
package com.zaltario.utils;

import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.DynamicQuoteEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.JsonBean;
import com.elmeto.model.NotifyParamEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.StockQuoteEntity;
import com.elmeto.model.VersionBean;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.treelibrary.treeviewlibrary.entity.FilterBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and the two static field-name lists; there is no instance state.
 */
public class JsonParseUtil {

	// Field names from the latest "fields" key of each quote protocol.
	private static ArrayList<String> stockQuoteFields = new ArrayList<String>();
	/**
	 * Both lists start empty, so until a protocol has sent "fields" its parser leaves the quote
	 * entity unset.
	 */
	private static ArrayList<String> dynamicQuoteFields = new ArrayList<String>();

	/**
	 * 
	 * @param created
	 *            新建过得分组
	 * @param synchro
	 *            已经同步过得分组
	 * @return 分组类型JSON
	 */
	public static String buildGroupTypeJson(
			ArrayList<OptionalGroupEntity> created,
			ArrayList<OptionalGroupEntity> synchro) {

		// The result is a JSON array of up to two objects, created groups first and synchronized
		// ones second; e.g. created ids g1 and g2 with synchro null give [{grouptype:
		// Constants.createdState, list: [g1, g2]}].
		JSONArray array = new JSONArray();

		// A null list adds no object at all, while an empty list still adds one whose "list" is
		// empty.
		if (null != created) {
			try {
				JSONObject object = new JSONObject();

				object.put("grouptype", Constants.createdState);

				JSONArray list = new JSONArray();

				for (int i = 0; i < created.size(); i++) {

					list.put(created.get(i).getGroupId());
				}

				object.put("list", list);
				array.put(object);

			} catch (JSONException e) {
				// A failed put drops only this group object; the other object and the returned
				// array still go through.
				e.printStackTrace();
			}

		}

		if (null != synchro) {

			try {
				JSONObject object = new JSONObject();

				object.put("grouptype", Constants.synchroState);

				JSONArray list = new JSONArray();

				for (int i = 0; i < synchro.size(); i++) {
					list.put(synchro.get(i).getGroupId());
				}

				object.put("list", list);
				array.put(object);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// With both arguments null this returns the text "[]".
		return array.toString();
	}

	/**
	 * 自选股票之——类型json转换 将ItemEntity转换成JSON
	 * 
	 * @param itemEntity
	 * @return 股票类型
	 */
	public static String itemToJson(ItemEntity itemEntity) {

		// The item goes out as a one-element array, and a null item gives the empty array text
		// "[]".
		JSONArray array = new JSONArray();

		if (null == itemEntity) {

			return array.toString();
		}

		try {

			JSONObject object = new JSONObject();
			object.put("code", itemEntity.getCode());
			// An item with a null or empty name sends its short name under "name" instead, e.g.
			// name "" and short name ABC give "name":"ABC".
			if (itemEntity.getName() == null
					|| itemEntity.getName().equals("")) {

				object.put("name", itemEntity.getShortname());
			} else {

				object.put("name", itemEntity.getName());
			}
			object.put("type", itemEntity.getType());

			array.put(object);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return array.toString();
	}

	/*************************************** 数据解析 **********************************************************************/

	/**
	 * 树形图 解析网络请求得到的树形图数据
	 * 
	 * @param jsonString
	 */
	public static JsonBean parseAtlasTreeResponse(String jsonString) {
		try {
			// Malformed text, or a present key whose value can't be read as expected, throws
			// JSONException and makes the whole method return null rather than a partial bean.
			JSONObject obj = new JSONObject(jsonString);

			JsonBean<ArrayList<AtlasTreeNode>> jsonBean = new JsonBean<ArrayList<AtlasTreeNode>>();

			if (obj.has("returncode")) {
				jsonBean.setReturncode(obj.getString("returncode"));
			}

			if (obj.has("info")) {
				jsonBean.setInfo(obj.getString("info"));
			}

			// This stays null when the response has no "data" or a null one (an error answer), so
			// callers can tell a missing list from an empty list.
			ArrayList<AtlasTreeNode> atlasTreeList = null;

			// isNull is true both when "data" is absent and when it holds JSON null, so either
			// leaves the list null; an empty array gives an empty list.
			if (!obj.isNull("data")) {
				atlasTreeList = new ArrayList<AtlasTreeNode>();

				// The value is read as text and parsed again; Android's org.json getString coerces
				// a nested array to its JSON text, so this accepts either an array or a string
				// holding one.
				JSONArray dataArray = new JSONArray(obj.getString("data"));

				for (int i = 0; i < dataArray.length(); i++) {

					JSONObject item = dataArray.getJSONObject(i);

					// Each node starts from a null argument and gets only the relation_* keys
					// present in its item; absent keys leave the node's defaults.
					AtlasTreeNode atlasTreeNode = new AtlasTreeNode(null);

					if (item.has("relation_icon")) {

						atlasTreeNode.setRelativedHeadUrl(item
								.getString("relation_icon"));
					}

					if (item.has("relation_type")) {

						atlasTreeNode.setRelativedType(item
								.getString("relation_type"));
					}
					if (item.has("relation_url")) {

						atlasTreeNode.setRelativedUrl(item
								.getString("relation_url"));
					}

					if (item.has("relation_name")) {

						atlasTreeNode.setRelativedName(item
								.getString("relation_name"));
					}

					if (item.has("relation_data")) {

						atlasTreeNode.setRelativedData(item
								.getString("relation_data"));
					}

					if (item.has("relation_child")) {

						atlasTreeNode.setRelativedChild(item
								.getString("relation_child"));
					}

					if (item.has("relation_tip")) {

						atlasTreeNode.setRelativedtip(item
								.getString("relation_tip"));

					}

					if (item.has("relation_mark")) {

						atlasTreeNode.setRelation_mark(item
								.getString("relation_mark"));

					}

					// Each filter maps "param" to type and "label" to name, and its "list" entries
					// become child entities where "name" goes to name and "value" goes to type.
					if (item.has("filters")) {

						JSONArray filtersArray = new JSONArray(
								item.getString("filters"));

						ArrayList<CommonFilterItemEntity> filters = new ArrayList<CommonFilterItemEntity>();

						for (int j = 0; j < filtersArray.length(); j++) {
							CommonFilterItemEntity filterBean = new CommonFilterItemEntity();

							JSONObject temp = filtersArray.getJSONObject(j);

							if (temp.has("param")) {
								filterBean.setType(temp.getString("param"));
							}

							if (temp.has("label")) {
								filterBean.setName((temp.getString("label")));
							}

							if (temp.has("list")) {
								JSONArray list = new JSONArray(
										temp.getString("list"));

								ArrayList<CommonFilterItemEntity> chlid = new ArrayList<CommonFilterItemEntity>();
								for (int k = 0; k < list.length(); k++) {

									CommonFilterItemEntity filterBean1 = new CommonFilterItemEntity();
									JSONObject key = list.getJSONObject(k);
									if (key.has("name")) {

										filterBean1.setName(key
												.getString("name"));

									}
									if (key.has("value")) {
										filterBean1.setType(key
												.getString("value"));

									}
									chlid.add(filterBean1);
								}
								filterBean.setList(chlid);
							}
							filters.add(filterBean);
						}

						atlasTreeNode.setFilters(filters);
					}

					// relation_select

					if (item.has("relation_select")) {
						// Selections use FilterBean instead: each "list" entry becomes a two-slot
						// array {name, value}, and a missing key leaves its slot null, e.g.
						// {"name":"All"} gives {"All", null}.
						JSONArray selectsArray = new JSONArray(
								item.getString("relation_select"));
						ArrayList<FilterBean> selects = new ArrayList<FilterBean>();

						for (int j = 0; j < selectsArray.length(); j++) {
							FilterBean filterBean = new FilterBean();

							JSONObject temp = selectsArray.getJSONObject(j);

							if (temp.has("param")) {
								filterBean.setType(temp.getString("param"));
							}

							if (temp.has("label")) {
								filterBean.setName((temp.getString("label")));
							}

							if (temp.has("list")) {
								JSONArray list = new JSONArray(
										temp.getString("list"));

								ArrayList<String[]> chlid = new ArrayList<String[]>();

								for (int k = 0; k < list.length(); k++) {

									String[] s = new String[2];
									JSONObject key = list.getJSONObject(k);
									if (key.has("name")) {
										s[0] = key.getString("name");

									}
									if (key.has("value")) {

										s[1] = key.getString("value");
									}
									chlid.add(s);
								}
								filterBean.setSelectList(chlid);
							}
							selects.add(filterBean);
						}
						atlasTreeNode.setSelectsList(selects);

					}

					// Nodes keep the order of the data array.
					atlasTreeList.add(atlasTreeNode);
				}

			}

			// The list is set even when null, so an error answer still yields a bean with
			// returncode and info and a null result list.
			jsonBean.setResultList(atlasTreeList);

			return jsonBean;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 树形图 解析树图子节点数据
	 * 
	 * @param jsonString
	 */
	public static JsonBean parseTreeChildResponse(String jsonString) {
		try {
			JSONObject obj = new JSONObject(jsonString);

			JsonBean<ArrayList<AtlasTreeNode>> jsonBean = new JsonBean<ArrayList<AtlasTreeNode>>();

			if (obj.has("returncode")) {
				jsonBean.setReturncode(obj.getString("returncode"));
			}

			if (obj.has("info")) {
				jsonBean.setInfo(obj.getString("info"));
			}

			// As in parseAtlasTreeResponse, this stays null when "data" is absent or JSON null.
			ArrayList<AtlasTreeNode> atlasTreeList = null;

			if (!obj.isNull("data")) {
				atlasTreeList = new ArrayList<AtlasTreeNode>();

				JSONArray dataArray = new JSONArray(obj.getString("data"));

				for (int i = 0; i < dataArray.length(); i++) {

					JSONObject item = dataArray.getJSONObject(i);

					AtlasTreeNode atlasTreeNode = new AtlasTreeNode(null);

					if (item.has("relation_type")) {

						atlasTreeNode.setRelativedType(item
								.getString("relation_type"));
					}

					if (item.has("relation_name")) {

						atlasTreeNode.setRelativedName(item
								.getString("relation_name"));
					}

					// root_type and root_code are stored as the parent type and parent code of
					// each top-level node.
					if (item.has("root_type")) {

						atlasTreeNode.setParentType(item.getString("root_type"));
					}
					if (item.has("root_code")) {

						atlasTreeNode.setParentCode(item.getString("root_code"));
					}
					if (item.has("controlLink")) {

						atlasTreeNode.setControlLink(item
								.getString("controlLink"));
					}

					// Each "list" entry becomes a child node: its nested "item" object supplies
					// type, code and name, while the counts and properties sit beside "item" in
					// the entry.
					if (item.has("list")) {

						JSONArray childList = new JSONArray(
								item.getString("list"));

						ArrayList<AtlasTreeNode> child = new ArrayList<AtlasTreeNode>();

						for (int j = 0; j < childList.length(); j++) {

							AtlasTreeNode itemNode = new AtlasTreeNode(null);

							JSONObject childObj = childList.getJSONObject(j);

							if (childObj.has("item")) {

								JSONObject itemObj = childObj
										.getJSONObject("item");

								if (itemObj.has("type")) {

									itemNode.setType(itemObj.getString("type"));
								}

								if (itemObj.has("code")) {

									itemNode.setCode(itemObj.getString("code"));
								}

								if (itemObj.has("name")) {

									itemNode.setName(itemObj.getString("name"));
								}

							}

							if (childObj.has("total")) {

								// The count is read as text and converted; text that isn't an
								// integer throws NumberFormatException, which the JSONException
								// handler does not catch, so it leaves this method.
								itemNode.setTotal(Integer.valueOf(childObj
										.getString("total")));

							}

							if (childObj.has("noOptional")) {

								// noOptional becomes the unselected total under the same integer
								// rule as total.
								itemNode.setUnSelectedTotal(Integer
										.valueOf(childObj
												.getString("noOptional")));

							}

							if (childObj.has("property")) {

								JSONArray detailAttributeList = new JSONArray(
										childObj.getString("property"));

								ArrayList<String[]> detailList = new ArrayList<String[]>();

								for (int k = 0; k < detailAttributeList
										.length(); k++) {

									JSONObject detailAttribute = detailAttributeList
											.getJSONObject(k);

									// Each property becomes a three-slot array {type, name,
									// value}; a missing key leaves its slot null.
									String[] details = new String[3];

									if (detailAttribute.has("type")) {

										details[0] = detailAttribute
												.getString("type");
									}

									if (detailAttribute.has("name")) {

										details[1] = detailAttribute
												.getString("name");
									}

									if (detailAttribute.has("value")) {

										details[2] = detailAttribute
												.getString("value");
									}

									detailList.add(details);

								}

								itemNode.setDetailList(detailList);

							}
							child.add(itemNode);
						}
						atlasTreeNode.setChildList(child);
					}
					atlasTreeList.add(atlasTreeNode);
				}
			}

			jsonBean.setResultList(atlasTreeList);

			return jsonBean;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 推送 解析服务器推送过来的信息
	 * 
	 * @param jsonString
	 */
	public static NotifyParamEntity parseNotifyParam(String jsonString) {
		try {
			// Only pushtype, id, title and type are read; other keys are ignored and a missing one
			// leaves its setter uncalled.
			JSONObject object = new JSONObject(jsonString);
			NotifyParamEntity notifyParamEntity = new NotifyParamEntity();
			if (object.has("pushtype")) {
				notifyParamEntity.setPushtype(object.getString("pushtype"));
			}
			if (object.has("id")) {
				notifyParamEntity.setId(object.getString("id"));
			}
			if (object.has("title")) {
				notifyParamEntity.setTitle(object.getString("title"));
			}
			if (object.has("type")) {
				notifyParamEntity.setType(object.getString("type"));
			}
			return notifyParamEntity;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 版本升级 解析版本检查接口返回的数据
	 * 
	 * @param jsonString
	 */
	public static JsonBean parseVersionResponse(String jsonString) {
		try {
			JSONObject obj = new JSONObject(jsonString);

			JsonBean<VersionBean> jsonBean = new JsonBean<VersionBean>();

			if (obj.has("returncode")) {
				jsonBean.setReturncode(obj.getString("returncode"));
			}

			if (obj.has("info")) {
				jsonBean.setInfo(obj.getString("info"));
			}

			// Unlike the tree parsers this tests with has, so the version bean is set only when
			// "data" exists; "data" is read as text and parsed again, "url" maps to the APK URL
			// and "content" to the description.
			if (obj.has("data")) {
				VersionBean bean = new VersionBean();
				JSONObject itemObject = new JSONObject(obj.getString("data"));

				if (itemObject.has("version")) {
					bean.setVersion(itemObject.getString("version"));
				}

				if (itemObject.has("url")) {
					bean.setApkUrl(itemObject.getString("url"));
				}

				if (itemObject.has("content")) {
					bean.setDescription(itemObject.getString("content"));
				}

				if (itemObject.has("size")) {

					bean.setApkSize(itemObject.getString("size"));
				}
				jsonBean.setVersionBean(bean);
			}

			// A response without "data" still returns a bean, with returncode and info but no
			// version bean.
			return jsonBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 解析静态行情

	public static JsonBean parseStockQuoteResponse(String jsonString) {
		try {
			JSONObject obj = new JSONObject(jsonString);

			JsonBean<StockQuoteEntity> jsonBean = new JsonBean<StockQuoteEntity>();
			// The field list from the latest "fields" key is kept between calls, so a response
			// that carries only "data" is read with it.
			ArrayList<String> stockQuoteList = stockQuoteFields;

			// This protocol reports "ok" and "error", which go into the bean's returncode and info
			// slots.
			if (obj.has("ok")) {
				jsonBean.setReturncode(obj.getString("ok"));
			}

			if (obj.has("error")) {
				jsonBean.setInfo(obj.getString("error"));
			}

			if (obj.has("subId")) {
				jsonBean.setSubscribeId(obj.getString("subId"));
			}

			// 关键字： 保存接口返回的"fields"字段下的所有的key
			if (obj.has("fields")) {
				// A present "fields" key builds a new list; because the shared field is assigned
				// inside the loop, an empty array leaves the kept list as it was, and the empty
				// local list then skips the data block below.
				JSONArray fieldsArray = obj.getJSONArray("fields");
				stockQuoteList = new ArrayList<String>();
				for (int i = 0; i < fieldsArray.length(); i++) {
					stockQuoteList.add(fieldsArray.getString(i));
					stockQuoteFields = stockQuoteList;

				}
			}

			// Needs both "data" and a non-empty field list; otherwise the bean returns with no
			// quote entity.
			if (obj.has("data") && null != stockQuoteList
					&& stockQuoteList.size() > 0) {
				StockQuoteEntity stockBean = new StockQuoteEntity();
				JSONArray dataArray = obj.getJSONArray("data");

				JSONArray item = new JSONArray();
				if (null != dataArray && dataArray.length() > 0) {

					// Only the last row of "data" is read, e.g. two rows use index 1; an empty
					// "data" leaves item as an empty array, so the first lookup below throws and
					// the method returns null.
					item = dataArray.getJSONArray(dataArray.length() - 1);
				}
				String name;
				// Each value is found by position: indexOf gives the field's place in the list,
				// e.g. fields [obj, name, time] put name at index 1 of the row. A name missing
				// from the list gives -1, getString(-1) throws JSONException, and the call returns
				// null, so every name used here must appear in "fields".
				if ((name = item.getString(stockQuoteList.indexOf("name"))) != null) {
					stockBean.setName(name);
				}

				String obj1;
				if ((obj1 = item.getString(stockQuoteList.indexOf("obj"))) != null) {
					stockBean.setObj(obj1);
				}

				String time;
				if ((time = item.getString(stockQuoteList.indexOf("time"))) != null) {
					stockBean.setTime(time);
				}

				String lastclose;
				if ((lastclose = item.getString(stockQuoteList
						.indexOf("lastclose"))) != null) {
					stockBean.setLastclose(lastclose);
				}

				String open;
				if ((open = item.getString(stockQuoteList.indexOf("open"))) != null) {
					stockBean.setOpen(open);
				}

				String high;
				if (item.getString(stockQuoteList.indexOf("high")) != null) {
					high = item.getString(stockQuoteList.indexOf("high"));
					stockBean.setHigh(high);
				}

				String low;
				if (item.getString(stockQuoteList.indexOf("low")) != null) {
					low = item.getString(stockQuoteList.indexOf("low"));
					stockBean.setLow(low);
				}

				String newp;
				if (item.getString(stockQuoteList.indexOf("new")) != null) {
					newp = item.getString(stockQuoteList.indexOf("new"));
					stockBean.setNewprice(newp);
				}

				String vol;
				if (item.getString(stockQuoteList.indexOf("vol")) != null) {
					vol = item.getString(stockQuoteList.indexOf("vol"));
					stockBean.setVol(vol);
				}
				String amt;
				if (item.getString(stockQuoteList.indexOf("amt")) != null) {
					amt = item.getString(stockQuoteList.indexOf("amt"));
					stockBean.setAmt(amt);
				}
				// buyprice, buyvol, sellprice and sellvol each hold an array within the row,
				// copied element by element into string lists in the same order.
				JSONArray buyPrice = item.getJSONArray(stockQuoteList
						.indexOf("buyprice"));
				if (buyPrice != null) {
					ArrayList<String> listBuyPrice = new ArrayList<String>();
					for (int i = 0; i < buyPrice.length(); i++) {
						if (buyPrice.getString(i) != null) {
							listBuyPrice.add(buyPrice.getString(i));
						}
					}
					stockBean.setBuyprice(listBuyPrice);

				}
				JSONArray buyvol = item.getJSONArray(stockQuoteList
						.indexOf("buyvol"));
				if (buyvol != null) {
					ArrayList<String> listBuyVol = new ArrayList<String>();
					for (int i = 0; i < buyvol.length(); i++) {
						if (buyvol.getString(i) != null) {
							listBuyVol.add(buyvol.getString(i));
						}
					}
					stockBean.setBuyvol(listBuyVol);

				}

				JSONArray sellprice = item.getJSONArray(stockQuoteList
						.indexOf("sellprice"));
				if (sellprice != null) {
					ArrayList<String> listsellPrice = new ArrayList<String>();
					for (int i = 0; i < sellprice.length(); i++) {
						if (sellprice.getString(i) != null) {
							listsellPrice.add(sellprice.getString(i));
						}
					}
					stockBean.setSellprice(listsellPrice);

				}

				JSONArray sellvol = item.getJSONArray(stockQuoteList
						.indexOf("sellvol"));
				if (sellvol != null) {
					ArrayList<String> listsellVol = new ArrayList<String>();
					for (int i = 0; i < sellvol.length(); i++) {
						if (sellvol.getString(i) != null) {
							listsellVol.add(sellvol.getString(i));
						}
					}
					stockBean.setSellvol(listsellVol);

				}
				String advstop;
				if (item.getString(stockQuoteList.indexOf("advstop")) != null) {
					advstop = item.getString(stockQuoteList.indexOf("advstop"));
					stockBean.setAdvstop(advstop);
				}
				String decstop;
				if (item.getString(stockQuoteList.indexOf("decstop")) != null) {
					decstop = item.getString(stockQuoteList.indexOf("decstop"));
					stockBean.setDecstop(decstop);
				}
				String chg;
				if (item.getString(stockQuoteList.indexOf("chg")) != null) {
					chg = item.getString(stockQuoteList.indexOf("chg"));
					stockBean.setChg(chg);
				}
				String chgpc;
				if (item.getString(stockQuoteList.indexOf("chg_pct")) != null) {
					chgpc = item.getString(stockQuoteList.indexOf("chg_pct"));
					stockBean.setChg_pct(chgpc);
				}
				String status;
				if (item.getString(stockQuoteList.indexOf("status")) != null) {
					status = item.getString(stockQuoteList.indexOf("status"));
					stockBean.setStatus(status);
				}

				// The entity is attached only after every lookup has succeeded, since any throw
				// above jumps to the catch.
				jsonBean.setStockQuoteEntity(stockBean);
			}

			return jsonBean;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 动态行情 解析动态行情接口返回的json
	 * 
	 * @param jsonString
	 */
	public static JsonBean parseDynamicQuoteResponse(String jsonString) {
		try {
			JSONObject obj = new JSONObject(jsonString);

			JsonBean<DynamicQuoteEntity> jsonBean = new JsonBean<DynamicQuoteEntity>();

			// This keeps its own field list the same way the stock parser does: the list from the
			// latest "fields" key is kept between calls, and positions are found with indexOf.
			ArrayList<String> dynamicQuoteList = dynamicQuoteFields;

			if (obj.has("ok")) {
				jsonBean.setReturncode(obj.getString("ok"));
			}

			if (obj.has("error")) {
				jsonBean.setInfo(obj.getString("error"));
			}

			if (obj.has("subId")) {
				jsonBean.setSubscribeId(obj.getString("subId"));
			}
			// Same rule as the stock parser: a non-empty "fields" array becomes the list kept for
			// later calls.
			if (obj.has("fields")) {
				JSONArray fieldsArray = obj.getJSONArray("fields");
				dynamicQuoteList = new ArrayList<String>();
				for (int i = 0; i < fieldsArray.length(); i++) {
					dynamicQuoteList.add(fieldsArray.getString(i));
					dynamicQuoteFields = dynamicQuoteList;

				}
			}

			// Rows are read the same way as stock quotes but under other names: volume, amount,
			// buyvolume and sellvolume, plus inner, outter, advdec and advdec_pct, with no name
			// field.
			if (obj.has("data") && null != dynamicQuoteList
					&& dynamicQuoteList.size() > 0) {

				DynamicQuoteEntity dynamicQuoteBean = new DynamicQuoteEntity();
				JSONArray dataArray = obj.getJSONArray("data");
				JSONArray item = new JSONArray();
				if (null != dataArray && dataArray.length() > 0) {

					// Only the last row is read; an empty "data" leaves an empty item, and the
					// first lookup throws, returning null.
					item = dataArray.getJSONArray(dataArray.length() - 1);
				}

				String obj1;
				// A name absent from the dynamic field list gives indexOf -1 and ends the call
				// with null, as in the stock parser.
				if (item.getString(dynamicQuoteList.indexOf("obj")) != null) {
					obj1 = item.getString(dynamicQuoteList.indexOf("obj"));
					dynamicQuoteBean.setObj(obj1);
				}

				String time;
				if ((time = item.getString(dynamicQuoteList.indexOf("time"))) != null) {
					dynamicQuoteBean.setTime(time);
				}

				String lastclose;
				if ((lastclose = item.getString(dynamicQuoteList
						.indexOf("lastclose"))) != null) {
					dynamicQuoteBean.setLastclose(lastclose);
				}

				String open;
				if ((open = item.getString(dynamicQuoteList.indexOf("open"))) != null) {
					dynamicQuoteBean.setOpen(open);
				}

				String high;
				if (item.getString(dynamicQuoteList.indexOf("high")) != null) {
					high = item.getString(dynamicQuoteList.indexOf("high"));
					dynamicQuoteBean.setHigh(high);
				}

				String low;
				if (item.getString(dynamicQuoteList.indexOf("low")) != null) {
					low = item.getString(dynamicQuoteList.indexOf("low"));
					dynamicQuoteBean.setLow(low);
				}

				String newp;
				if (item.getString(dynamicQuoteList.indexOf("new")) != null) {
					newp = item.getString(dynamicQuoteList.indexOf("new"));
					dynamicQuoteBean.setNewprice(newp);
				}

				String volume;
				if (item.getString(dynamicQuoteList.indexOf("volume")) != null) {
					volume = item
							.getString(dynamicQuoteList.indexOf("volume"));
					dynamicQuoteBean.setVolume(volume);
				}
				String amount;
				if (item.getString(dynamicQuoteList.indexOf("amount")) != null) {
					amount = item.getString(dynamicQuoteList.indexOf("amount"));
					dynamicQuoteBean.setAmount(amount);
				}
				JSONArray buyPrice = item.getJSONArray(dynamicQuoteList
						.indexOf("buyprice"));
				if (buyPrice != null) {
					ArrayList<String> listBuyPrice = new ArrayList<String>();
					for (int i = 0; i < buyPrice.length(); i++) {
						if (buyPrice.getString(i) != null) {
							listBuyPrice.add(buyPrice.getString(i));
						}
					}
					dynamicQuoteBean.setBuyprice(listBuyPrice);

				}
				JSONArray buyvol = item.getJSONArray(dynamicQuoteList
						.indexOf("buyvolume"));
				if (buyvol != null) {
					ArrayList<String> listBuyVol = new ArrayList<String>();
					for (int i = 0; i < buyvol.length(); i++) {
						if (buyvol.getString(i) != null) {
							listBuyVol.add(buyvol.getString(i));
						}
					} // end for
					dynamicQuoteBean.setBuyvolume(listBuyVol);

				} // end if

				JSONArray sellprice = item.getJSONArray(dynamicQuoteList
						.indexOf("sellprice"));
				if (sellprice != null) {
					ArrayList<String> listsellPrice = new ArrayList<String>();
					for (int i = 0; i < sellprice.length(); i++) {
						if (sellprice.getString(i) != null) {
							listsellPrice.add(sellprice.getString(i));
						}
					}
					dynamicQuoteBean.setSellprice(listsellPrice);

				}

				JSONArray sellvol = item.getJSONArray(dynamicQuoteList
						.indexOf("sellvolume"));
				if (sellvol != null) {
					ArrayList<String> listsellVol = new ArrayList<String>();
					for (int i = 0; i < sellvol.length(); i++) {
						if (sellvol.getString(i) != null) {

							listsellVol.add(sellvol.getString(i));

						}
					}
					dynamicQuoteBean.setSellvolume(listsellVol);

				}
				String inner;
				if (item.getString(dynamicQuoteList.indexOf("inner")) != null) {
					inner = item.getString(dynamicQuoteList.indexOf("inner"));
					dynamicQuoteBean.setInner(inner);
				}

				String outter;
				if (item.getString(dynamicQuoteList.indexOf("outter")) != null) {

					outter = item.getString(dynamicQuoteList.indexOf("outter"));
					dynamicQuoteBean.setOutter(outter);
				}

				String advdec;
				if (item.getString(dynamicQuoteList.indexOf("advdec")) != null) {
					advdec = item.getString(dynamicQuoteList.indexOf("advdec"));
					dynamicQuoteBean.setAdvdec(advdec);
				}

				String advdecpc;
				if (item.getString(dynamicQuoteList.indexOf("advdec_pct")) != null) {
					advdecpc = item.getString(dynamicQuoteList
							.indexOf("advdec_pct"));
					dynamicQuoteBean.setAdvdec_pct(advdecpc);
				}

				jsonBean.setDynamicQuoteEntity(dynamicQuoteBean);
			}

			return jsonBean;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return null;
	}

}
