// Stands in for the app's API server: the replacement server's state, in memory, seeded from seed.json.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows. The seed file's top-level keys are the non-transient fields;
 * the transient ones are built at run time. Seed entries may give dates as day offsets from
 * today ("day", "expiresInDays"), so bookings and vouchers stay current.
 */
class Data {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    JsonObject version;
    List<Hospital> hospitals = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Appointment> appointments = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();

    /** token -> user id */
    transient Map<String, Integer> tokens = new HashMap<>();
    /** "type:openid" -> user id */
    transient Map<String, Integer> openIds = new HashMap<>();
    /** team id -> team */
    transient Map<String, Team> teams = new HashMap<>();
    transient int nextId = 100000;

    static class Hospital {
        int id;
        int org;
        int area;
        String companyName;
        String logo;
        String areaAddress;
        String address;
        String memo;
        String createDate;
        String modifyDate;
        boolean isEnable;
        List<Branch> branches = new ArrayList<>();
        List<Doctor> doctors = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
    }

    static class Branch {
        int id;
        String name;
    }

    /** id is the staff record; user is the id the app sends as staffId / userid. */
    static class Doctor {
        int id;
        int user;
        String name;
        int gender;
        String birth;
        String mobile;
        String imagePath;
        int branch;
        String startTime;
        String endTime;
        int capacity;
        /** 1 = Monday ... 7 = Sunday */
        List<Integer> workDays = new ArrayList<>();
        String title;
        String memo;
        List<String> tags = new ArrayList<>();
        int auditStatus;
        String createDate;
        String modifyDate;
    }

    static class Notice {
        int type;
        String name;
        String content;
        String createDate;
        String primaryStaffId;
    }

    static class User {
        int id;
        String mobile;
        String password;
        String name;
        Integer gender;
        String birth;
        String imagePath = "";
        String realName;
        String idCard;
        List<Integer> hospitals = new ArrayList<>();
        int topHospital;
        List<OAuth> oauth = new ArrayList<>();
        List<Project> projects = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
    }

    static class OAuth {
        String type;
        String id;
    }

    static class Account {
        int companyId;
        List<Deposit> deposits = new ArrayList<>();
        List<Deposit> depositDetails = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Point> points = new ArrayList<>();
    }

    static class Deposit {
        String name;
        String scope;
        double amount;
        double rest;
        String createtime;
        boolean show;
    }

    static class Coupon {
        String name;
        String scope;
        Integer expiresInDays;
        String expiration;
        double amount;
        double rest;
        String createtime;
    }

    static class Point {
        String Type;
        double Amount;
        String CreateTime;
    }

    /** A paid treatment project, sent as is (the app's CureProject). */
    static class Project {
        int id;
        int companyId;
        int chargeid;
        String chargename;
        int restnum;
        int totalnum;
        String unitname;
        String paiddate;
        List<Operation> operationlist = new ArrayList<>();
    }

    static class Operation {
        int num;
        String createtime;
        List<Operator> operatorlist = new ArrayList<>();
    }

    static class Operator {
        int userid;
        String username;
        Object remark;
    }

    /** status: -1 cancelled, 0 booked, 1 visited. userId 0 is another patient. */
    static class Appointment {
        int id;
        int userId;
        String customerName;
        int companyId;
        int branch;
        int doctor;
        int chargeId;
        String chargeName;
        Integer day;
        String date;
        String start;
        String end;
        int status;
        String remark = "";
    }

    static class Review {
        int id;
        int companyId;
        int projectId;
        int appointId;
        int userId;
        String name;
        String imagePath;
        boolean isAnony;
        int projectScore;
        int staffScore;
        String content;
        Integer day;
        String createDate;
    }

    static class Team {
        String tid;
        int userId;
        int companyId;
        int staffId;
    }

    static Data load(Path seed) throws IOException {
        Data d = new Gson().fromJson(Files.readString(seed, StandardCharsets.UTF_8), Data.class);
        d.tokens = new HashMap<>();
        d.openIds = new HashMap<>();
        d.teams = new HashMap<>();
        d.nextId = 100000;
        LocalDate today = LocalDate.now();
        for (User u : d.users) {
            for (OAuth o : u.oauth) {
                d.openIds.put(o.type + ":" + o.id, u.id);
            }
            for (Account a : u.accounts) {
                for (Coupon c : a.coupons) {
                    if (c.expiresInDays != null) {
                        c.expiration = today.plusDays(c.expiresInDays).format(DAY);
                    }
                }
            }
        }
        for (Appointment a : d.appointments) {
            if (a.day != null) {
                a.date = today.plusDays(a.day).format(DAY);
            }
            User u = d.user(a.userId);
            if (u != null) {
                a.customerName = u.name;
                Project p = d.project(u, a.companyId, a.chargeId);
                if (p != null) {
                    a.chargeName = p.chargename;
                }
            }
        }
        for (Review r : d.reviews) {
            if (r.day != null) {
                r.createDate = today.plusDays(r.day).atTime(18, 20).format(DATE_TIME);
            }
        }
        return d;
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    int newId() {
        return nextId++;
    }

    User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    Hospital hospital(int id) {
        for (Hospital h : hospitals) {
            if (h.id == id) {
                return h;
            }
        }
        return null;
    }

    Project project(User u, int companyId, int chargeId) {
        for (Project p : u.projects) {
            if (p.companyId == companyId && p.chargeid == chargeId) {
                return p;
            }
        }
        return null;
    }

    Account account(User u, int companyId) {
        for (Account a : u.accounts) {
            if (a.companyId == companyId) {
                return a;
            }
        }
        return new Account();
    }

    static Branch branch(Hospital h, int id) {
        for (Branch b : h.branches) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    static Doctor doctor(Hospital h, int user) {
        for (Doctor d : h.doctors) {
            if (d.user == user) {
                return d;
            }
        }
        return null;
    }

    Appointment appointment(int id) {
        for (Appointment a : appointments) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }
}
