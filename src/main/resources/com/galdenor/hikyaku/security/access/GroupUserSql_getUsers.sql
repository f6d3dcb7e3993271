SELECT GU.USER_ID, U.NAME AS UNAME, U.ORGANIZATION
  FROM M_GROUP_USER GU INNER JOIN M_USER U ON U.USER_ID = GU.USER_ID
 WHERE U.DEL_FLG = '0'
/*EQ*/   AND GU.GROUP_ID = /*?GroupId*/'0'
/*IN*/   AND GU.GROUP_ID IN (/*?GId0*/'0', /*?GId1*/'0', /*?GId2*/'0', /*?GId3*/'0', /*?GId4*/'0', /*?GId5*/'0', /*?GId6*/'0', /*?GId7*/'0', /*?GId8*/'0', /*?GId9*/'0')
 ORDER BY GU.USER_ID
