package com.fenmeria.services;

import com.fenmeria.model.CloudCheckTable;
import com.fenmeria.model.OnlineSyncTable;

import java.util.ArrayList;

/**
 * The last sync time of each table (ONLINE_SYNC_TABLE) and the tables marked for upload
 * (CLOUD_CHECK_TABLES).
 */
public interface OnlineSyncTableService {
    OnlineSyncTable getSyncTable(String tableName);

    void insert(OnlineSyncTable onlineSyncTable);

    ArrayList<CloudCheckTable> getCloudCheckTableList();
}
