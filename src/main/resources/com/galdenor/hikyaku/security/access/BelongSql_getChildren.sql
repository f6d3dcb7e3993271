SELECT B.BELONG_ID, G.GROUP_CODE, G.NAME
  FROM M_BELONG B INNER JOIN M_GROUP G ON G.GROUP_ID = B.BELONG_ID
 WHERE G.DEL_FLG = '0'
/*EQ*/   AND B.GROUP_ID = /*?GroupId*/'0'
/*IN*/   AND B.GROUP_ID IN (/*?GId0*/'0', /*?GId1*/'0', /*?GId2*/'0', /*?GId3*/'0', /*?GId4*/'0', /*?GId5*/'0', /*?GId6*/'0', /*?GId7*/'0', /*?GId8*/'0', /*?GId9*/'0')
 ORDER BY G.GROUP_CODE
