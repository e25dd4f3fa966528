// Stand-in for the platform's distributed cache region: strings by key, held in memory.
package kd.bos.cache;

public interface DistributeSessionlessCache {
    void put(String key, String value, int timeoutSeconds);

    String get(String key);
}
