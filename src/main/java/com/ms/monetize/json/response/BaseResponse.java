package com.ms.monetize.json.response;

/**
 * Base of the reply models; T is the reply's own type.
 */
public class BaseResponse<T> {
}
