package br.com.zalbenia.escolaemmovimento.nomeescola.data.api;

import java.io.IOException;

/**
 * The server answered with an error status; the message is the server's own.
 */
public class ApiException extends IOException {

    private final int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
