/*
 * Holds one leaderboard entry for a golden housekeeper: name, id, rank, avatar and a score value,
 * all strings with plain accessors.
 */
package com.quanoto.lib.bean;

/**
 * 排行榜
 */
public class ChartsInfo {
    private String goldenHousekeeperName;
    private String goldenHousekeeperId;  //  黄金管家Id
    /**
     * Rank is a string, so sorting on it compares text and puts "10" before "9" unless it is
     * parsed first.
     */
    private String rank;  //排名
    private String header; //头像
    /**
     * One field serves both meanings, and nothing in the class records which one a given entry
     * carries.
     */
    private String count; //积分或收益值
    public String getGoldenHousekeeperName() {
        return goldenHousekeeperName;
    }
    public void setGoldenHousekeeperName(String goldenHousekeeperName) {
        this.goldenHousekeeperName = goldenHousekeeperName;
    }
    public String getGoldenHousekeeperId() {
        return goldenHousekeeperId;
    }
    public void setGoldenHousekeeperId(String goldenHousekeeperId) {
        this.goldenHousekeeperId = goldenHousekeeperId;
    }
    public String getRank() {
        return rank;
    }
    public void setRank(String rank) {
        this.rank = rank;
    }
    public String getHeader() {
        return header;
    }
    public void setHeader(String header) {
        this.header = header;
    }
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
}
