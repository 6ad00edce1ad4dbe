/*
 * Two submission states held by CardOperationInfo's submission status field.
 */
package com.brabeto.octopusframework.pojo;

public enum CardOperationSubmissionStatus {
    NO_ERROR, PENDING
}
