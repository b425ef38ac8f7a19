/*
 * Wraps a single audit_status string for a check-in record.
 */
package com.fendaria.edu.teacher.domain

data class AuditMyCheckIn(
    val audit_status: String
)
