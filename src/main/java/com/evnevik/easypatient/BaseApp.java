/*
 * Sets up process-wide state once when the application starts. It stores itself as the static
 * instance and initialises xUtils. It then fills AppConfig.storagePath, configures the image
 * loader, and passes the context to the IM cache and UI kit before registering a session listener.
 * The DaoConfig is one static configuration that every database access reuses, so the database
 * name and version are defined only here.
 */
package com.evnevik.easypatient;

import android.app.Application;

import com.evnevik.easypatient.message.ChatProfileListener;
import com.netease.nim.DemoCache;
import com.netease.nim.NimUIKit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Application：初始化 xUtils、数据库配置、图片加载器以及需要 Context 的 IM 组件
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    /**
     * 应用唯一的数据库配置，所有数据库操作都通过 x.getDb(BaseApp.getDaoConfig()) 取得 DbManager。
     */
    private static final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("easypatient.db")
            .setDbVersion(1);

    public static BaseApp getInstance() {
        return instance;
    }

    public static DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        x.Ext.init(this);
        x.Ext.setDebug(false);

        // 优先使用外部存储的应用目录，不可用时退回内部文件目录
        File storageDir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage isn't available; falling back to
        // internal storage keeps storageDir non-null, so getAbsolutePath below cannot throw.
        if (storageDir == null) {
            storageDir = getFilesDir();
        }
        AppConfig.storagePath = storageDir.getAbsolutePath();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        DemoCache.setContext(this);
        NimUIKit.init(this);
        NimUIKit.setSessionListener(new ChatProfileListener());
    }
}
