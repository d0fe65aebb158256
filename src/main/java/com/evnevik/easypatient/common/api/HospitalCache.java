/*
 * Keeps one in-memory hospital list for the session user, plus the selected hospital, backed by
 * the user's hospital field stored as Gson JSON. Reads go through getHospitals, which reloads from
 * that field whenever the list is null or empty. setHospitals and addHospital serialize the whole
 * list back and save the user through the xUtils database.
 */
package com.evnevik.easypatient.common.api;

import com.evnevik.easypatient.BaseApp;
import com.evnevik.easypatient.common.bean.User;
import com.evnevik.easypatient.main.bean.Hospital;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 可切换的医院列表缓存
 */
public class HospitalCache {
    private List<Hospital> hospitals = new ArrayList<>();
    private Hospital currentHospital;   //当前选中医院
    private static HospitalCache instance;

    private HospitalCache() {

    }

    /**
     * Created lazily on the first call; the second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static HospitalCache getInstance() {
        if (instance == null) {
                synchronized (HospitalCache.class) {
                    if (instance == null) {
                        instance = new HospitalCache();
                    }
                }
            }
        return instance;
    }

    private void saveHospitals(List<Hospital> hospitals) {
        Gson gson = new Gson();
        String json = gson.toJson(hospitals);
        User user = UserSession.getUser();
        // The JSON replaces user.hospital on the session's User before saveOrUpdate persists it. A
        // DbException is only printed, and the in-memory field keeps the new value.
        user.hospital = json;
        try {
            x.getDb(BaseApp.getDaoConfig()).saveOrUpdate(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取医院列表
     */
    private void loadHospitals() {
        User user = UserSession.getUser();
        String hospitalsJson = user.hospital;
        Type listType = new TypeToken<List<Hospital>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, and the check below turns that into an
        // empty list.
        hospitals = gson.fromJson(hospitalsJson, listType);
        if (hospitals == null) {
            hospitals = new ArrayList<>();
        }
    }

    public Hospital findHospitalById(long id){
        for (Hospital hospital : getHospitals()) {
            if(hospital.id == id)
                return hospital;
        }

        return null;
    }

    public void selectHospital(int i) {
        // Index i follows getHospitals order; an index out of range throws from List.get.
        currentHospital = getHospitals().get(i);
    }

    public void addHospital(Hospital hospital) {
        if (hospitals != null) {
            getHospitals().add(hospital);
            saveHospitals(hospitals);
        }
    }

    public void setHospitals(List<Hospital> hospitals) {
        this.hospitals = hospitals;
        saveHospitals(this.hospitals);
    }


    /**
     * An empty cache is reloaded from the user first; null only when the user has no hospital.
     */
    public Hospital getFirstHospital() {
        Hospital firstHospital = null;
        if (hospitals != null && !getHospitals().isEmpty()) {
            firstHospital = getHospitals().get(0);
        }
        return firstHospital;
    }

    public void setCurrentHospital(Hospital hospital) {
        this.currentHospital = hospital;
    }

    public Hospital getCurrentHospital() {
        //无当前医院时默认为第一家医院
        if(currentHospital == null)
            currentHospital = getFirstHospital();
        return currentHospital;
    }

    public List<Hospital> getHospitals() {
        if (hospitals == null || hospitals.isEmpty())
            loadHospitals();

        return hospitals;
    }

    public void clearSelection() {
        currentHospital = null;
        // Clears both the selection and the list contents, so the next getHospitals reloads from
        // user.hospital.
        hospitals.clear();
    }

    public int size() {
        // Counts only the list currently held, without the reload that getHospitals performs.
        return hospitals.size();
    }

}
