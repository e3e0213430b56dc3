/*
 * Stand-in for the Kakao SDK v1 MeV2Response (the user's profile).
 */
package com.kakao.usermgmt.response;

/**
 * An immutable profile whose id, nickname and image paths are fixed at construction.
 */
public class MeV2Response {
    private final long id;
    private final String nickname;
    private final String profileImagePath;
    private final String thumbnailImagePath;

    public MeV2Response(long id, String nickname, String profileImagePath, String thumbnailImagePath) {
        this.id = id;
        this.nickname = nickname;
        this.profileImagePath = profileImagePath;
        this.thumbnailImagePath = thumbnailImagePath;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }
}
