package org.welsalor.base.dao;

import java.io.InputStream;

/**
 * Byte blobs kept under a key for jobs (ActivityHelper.getJobDataAPI()).
 */
public interface JobDataAPI {
    void insert(String id, byte[] data);

    void update(String id, byte[] data);

    void delete(String id);

    InputStream get(String id);
}
