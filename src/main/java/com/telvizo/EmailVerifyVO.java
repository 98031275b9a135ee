package com.telvizo;

/**
 * E-mail address verified (push cmd 119), mapped by Gson from the push's "data".
 */
public class EmailVerifyVO {

    private String email;

    public String getEmail() {
        return email;
    }
}
