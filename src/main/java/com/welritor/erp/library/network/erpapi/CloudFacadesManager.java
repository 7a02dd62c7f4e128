/*
 * Caches cloud facade configurations and their sessions in two static maps that mirror the
 * CloudFacadesDao and CloudSessionDao tables. A session is linked to a facade through the facade's
 * md5Guid, so several facade keys can share one session. The constructor loads both tables and
 * drops sessions that no facade points to, and lookups fall back to single-row queries that also
 * fill the maps. updateSync merges a server JSON config into the cache, and the public mutators
 * take the static lock around map and database changes.
 */
package com.welritor.erp.library.network.erpapi;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.bugly.BuglyHelper;
import com.welritor.erp.library.db.DBInterface;
import com.welritor.erp.library.db.dao.CloudFacadesDao;
import com.welritor.erp.library.db.dao.CloudSessionDao;
import com.welritor.erp.library.db.entity.CloudFacadesEntity;
import com.welritor.erp.library.db.entity.CloudSessionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudFacadesManager {

	/**
	 * Keys that start with this prefix count as cloud ERP APIs for IsERPApi; it is also the
	 * fallback key in getFacade.
	 */
	public static final String DefaultKey = "ERPAPI";
	private static volatile CloudFacadesManager instance;

	/**
	 * Double-checked locking on the volatile field: the local copy avoids a second volatile read,
	 * and the recheck inside the class lock stops two threads from both constructing and reloading
	 * the tables.
	 */
	public static CloudFacadesManager getInstance() {
		CloudFacadesManager inst = instance;
		if (inst == null) {
			synchronized (CloudFacadesManager.class) {
				inst = instance;
				if (inst == null) {
					inst = new CloudFacadesManager();
					instance = inst;
				}
			}
		}
		return inst;
	}

	/**
	 * 判断是否是云ERP服务接口名称
	 *
	 * @param key 接口名称
	 * @return 真或假
	 */
	public static boolean IsERPApi(String key) {
		return !TextUtils.isEmpty(key) ? key.startsWith(DefaultKey) : false;
	}

	/**
	 * Static, so every instance shares them; the public constructor clears and reloads them each
	 * time it runs.
	 */
	private static final HashMap<String, CloudFacadesEntity> facadesByKey = new HashMap<>();
	private static final HashMap<String, CloudSessionEntity> sessionsByGuid = new HashMap<>();

	private static Object lock = new Object();


	public CloudFacadesManager() {
		loadFacades();
		loadSessions();
		removeOrphanSessions();
	}


	private void loadFacades() {
		facadesByKey.clear();
		List<CloudFacadesEntity> list = DBInterface.instance().openReadableDb().getCloudFacadesDao().loadAll();
		if (list != null) {
			for (CloudFacadesEntity facade : list) {
				facadesByKey.put(facade.getKey(), facade);
			}
		}
	}

	private void loadSessions() {
		sessionsByGuid.clear();
		List<CloudSessionEntity> list = DBInterface.instance().openReadableDb().getCloudSessionDao().loadAll();
		if (list != null) {
			for (CloudSessionEntity session : list) {
				sessionsByGuid.put(session.getGuid(), session);
			}
		}
	}

	/**
	 * Any session whose guid matches no cached facade's md5Guid is removed from the map and
	 * deleted in one transaction; for example, facades with guids A and B keep sessions A and B
	 * and drop C.
	 */
	private void removeOrphanSessions() {
		List<String> validGUIDs = new ArrayList<String>();
		for (Map.Entry<String, CloudFacadesEntity> facade : facadesByKey.entrySet()) {
			validGUIDs.add(facade.getValue().getMd5Guid());
		}

		List<CloudSessionEntity> needRemove = new ArrayList<CloudSessionEntity>();
		for (Map.Entry<String, CloudSessionEntity> session : sessionsByGuid.entrySet()) {
			if (!validGUIDs.contains(session.getKey())) {
				needRemove.add(session.getValue());
			}
		}

		for (CloudSessionEntity entity : needRemove) {
			sessionsByGuid.remove(entity.getGuid());
		}
		DBInterface.instance().openWritableDb().getCloudSessionDao().deleteInTx(needRemove);
	}

	private String getFacadeMd5Guid(String facadeKey) {
		// On a cache miss this queries the database, which also caches the facade and its session.
		final CloudFacadesEntity temp = facadesByKey.containsKey(facadeKey) ? facadesByKey.get(facadeKey) : queryFacadeByKey(facadeKey);
		return temp != null ? temp.getMd5Guid() : null;
	}

	private CloudFacadesEntity queryFacadeByKey(String key) {
		CloudFacadesEntity entity = DBInterface.instance().openReadableDb().getCloudFacadesDao().queryBuilder()
				.where(CloudFacadesDao.Properties.key.eq(key))
				.limit(1).unique();
		if (entity != null) {
			facadesByKey.put(key, entity);
			querySessionByGuid(entity.getMd5Guid());
		}
		return entity;
	}

	private CloudSessionEntity querySessionByGuid(String guid) {
		CloudSessionEntity entity = DBInterface.instance().openReadableDb().getCloudSessionDao().queryBuilder()
				.where(CloudSessionDao.Properties.guid.eq(guid))
				.limit(1).unique();
		if (entity != null) {
			sessionsByGuid.put(entity.getGuid(), entity);
		}
		return entity;
	}


	public CloudSessionEntity getSession(String key) {
		synchronized (lock) {
			String guid = getFacadeMd5Guid(key);
			if (TextUtils.isEmpty(guid)) {
				return null;
			}
			return sessionsByGuid.containsKey(guid) ? sessionsByGuid.get(guid) : querySessionByGuid(guid);
		}
	}

	public void removeSession(String key) {
		synchronized (lock) {
			removeSession(key, getFacadeMd5Guid(key));
		}
	}

	public void removeSession(String facadeKey, String guid) {
		// Takes no lock itself, and the callers in this class hold lock around it. An uncached
		// facade key returns without changing anything.
		if (!facadesByKey.containsKey(facadeKey)) {
			return;
		}
		// The session is kept while any other facade with the same guid has a non-zero updateTime,
		// so a shared session outlives the facade being cleared. Otherwise this facade's
		// updateTime is set to 0 and the session is removed from both map and database.
		boolean allowClear = true;
		for (Map.Entry<String, CloudFacadesEntity> facade : facadesByKey.entrySet()) {
			if (TextUtils.equals(facadeKey, facade.getKey())) {
				continue;
			}
			if (TextUtils.equals(guid, facade.getValue().getMd5Guid()) && facade.getValue().getUpdateTime() > 0) {
				allowClear = false;
				break;
			}
		}
		if (allowClear) {
			CloudFacadesEntity entity = facadesByKey.get(facadeKey);
			entity.setUpdateTime(0L);
			DBInterface.instance().openWritableDb().getCloudFacadesDao().update(entity);
			if (sessionsByGuid.containsKey(guid)) {
				sessionsByGuid.remove(guid);
				DBInterface.instance().openWritableDb().getCloudSessionDao().deleteByKey(guid);
			}
		}
	}

	public void clearAllSession(String... exceptKeys) {
		synchronized (lock) {
			// With no exceptKeys, every session is dropped at once. Otherwise each facade that is
			// not excepted goes through removeSession, so sessions shared with a still-active
			// facade remain.
			if (exceptKeys != null && exceptKeys.length > 0) {
				HashMap<String, CloudFacadesEntity> filterMap = new HashMap<>();
				List<String> list = Arrays.asList(exceptKeys);
				for (Map.Entry<String, CloudFacadesEntity> entry : facadesByKey.entrySet()) {
					// The exception list is matched against facade keys, the keys of
					// facadesByKey.
					if (list.indexOf(entry.getKey()) < 0) {
						filterMap.put(entry.getKey(), entry.getValue());
					}
				}
				// Collected first so that no shared map is iterated while sessions are
				// removed.
				for (Map.Entry<String, CloudFacadesEntity> entry : filterMap.entrySet()) {
					removeSession(entry.getKey(), entry.getValue().getMd5Guid());
				}
			} else {
				sessionsByGuid.clear();
				DBInterface.instance().openWritableDb().getCloudSessionDao().deleteAll();
			}
		}
	}


	public void clearAllFacades(String... exceptKeys) {
		// Sessions are cleared first, using the same except list, before the facades themselves
		// are removed.
		clearAllSession(exceptKeys);
		synchronized (lock) {
			if (exceptKeys != null && exceptKeys.length > 0) {
				List<CloudFacadesEntity> needClearList = new ArrayList<>();
				List<String> list = Arrays.asList(exceptKeys);
				for (Map.Entry<String, CloudFacadesEntity> entry : facadesByKey.entrySet()) {
					if (list.indexOf(entry.getKey()) < 0) {
						needClearList.add(entry.getValue());
					}
				}
				for (CloudFacadesEntity facade : needClearList) {
					removeSession(facade.getKey(), facade.getMd5Guid());
					facadesByKey.remove(facade.getKey());
				}
				DBInterface.instance().openWritableDb().getCloudFacadesDao().deleteInTx(needClearList);
			} else {
				sessionsByGuid.clear();
				DBInterface.instance().openWritableDb().getCloudSessionDao().deleteAll();

				facadesByKey.clear();
				DBInterface.instance().openWritableDb().getCloudFacadesDao().deleteAll();
			}
		}
	}

	public void updateAllFacades(CloudFacadesEntity... facades) {
		// Replaces the whole cache: every facade and session is deleted before the given facades
		// are stored.
		clearAllFacades();
		putFacades(facades);
	}

	public void putFacades(CloudFacadesEntity... facades) {
		if (facades != null && facades.length > 0) {
			putFacades(Arrays.asList(facades));
		}
	}

	/**
	 * A null or empty list does nothing. Otherwise the entries replace any cached facade with the
	 * same key, and the database write uses insertOrReplace in one transaction.
	 */
	public void putFacades(List<CloudFacadesEntity> needCacheFacadesList) {
		if (needCacheFacadesList != null && needCacheFacadesList.size() > 0) {
			synchronized (lock) {
				for (CloudFacadesEntity facade : needCacheFacadesList) {
					facadesByKey.put(facade.getKey(), facade);
				}
				DBInterface.instance().openWritableDb().getCloudFacadesDao().insertOrReplaceInTx(needCacheFacadesList);
			}
		}
	}


	public void putSessions(CloudSessionEntity... sessions) {
		if (sessions != null && sessions.length > 0) {
			putSessions(Arrays.asList(sessions));
		}
	}

	public void putSessions(List<CloudSessionEntity> needCacheSessionList) {
		if (needCacheSessionList != null && needCacheSessionList.size() > 0) {
			synchronized (lock) {
				for (CloudSessionEntity session : needCacheSessionList) {
					sessionsByGuid.put(session.getGuid(), session);
				}
				DBInterface.instance().openWritableDb().getCloudSessionDao().insertOrReplaceInTx(needCacheSessionList);
			}
		}
	}

	public CloudFacadesEntity getDefaultFacade() {
		return getFacade(DefaultKey);
	}

	public CloudFacadesEntity getFacade(String facadeKey) {
		// A null or empty key falls back to DefaultKey.
		String tempAccount = TextUtils.isEmpty(facadeKey) ? DefaultKey : facadeKey;
		synchronized (lock) {
			return facadesByKey.containsKey(tempAccount)
					? facadesByKey.get(tempAccount)
					: queryFacadeByKey(tempAccount);
		}
	}


	public void updateSync(Context context, JsonNode config) {
		// A missing config wipes all facades and sessions and reports the case through BuglyHelper
		// with code -100.
		if (config == null) {
			clearAllFacades();
			clearAllSession();
			BuglyHelper.reportException(context, -100, new Throwable("ERPAPICONFIG is null"));
			return;
		}

		Iterator<Map.Entry<String, JsonNode>> iterator = config.fields();

		List<CloudFacadesEntity> needCacheFacadesList = new ArrayList<>();
		while (iterator.hasNext()) {
			Map.Entry<String, JsonNode> entry = iterator.next();
			String key = entry.getKey();

			JsonNode value = entry.getValue();
			// Each config entry must have both FACADEURL and ERPUSERCODE fields, because their
			// text is read directly from the fields get returns.
			String facadeUrl = value.get("FACADEURL").asText();
			String userCode = value.get("ERPUSERCODE").asText();
			CloudFacadesEntity facade = getFacade(key);
			if (facade == null) {
				facade = new CloudFacadesEntity(entry);
				needCacheFacadesList.add(facade);
			} else {
				// A known facade is rewritten only when compareMD5 reports that the address or
				// user code changed. Its session is removed first, and then the new values are
				// stored with the current time as updateTime; a new key is instead built from the
				// whole entry.
				if (!facade.compareMD5(facadeUrl, userCode)) {
					synchronized (lock) {
						removeSession(facade.getKey(), facade.getMd5Guid());
					}
					facade.setFacadeUrl(facadeUrl);
					facade.setErpUserCode(userCode);
					facade.setUpdateTime(System.currentTimeMillis());
					needCacheFacadesList.add(facade);
				}
			}
		}
		// Unchanged facades are not written back, and keys missing from the config stay in the
		// cache.
		putFacades(needCacheFacadesList);
	}
}
