/*
 * Groups a tag list under a project id; only the id can be reassigned.
 */
package com.wellero.android.model

data class UserTags (var projectId : Int, val tags : List<UserTag>);
