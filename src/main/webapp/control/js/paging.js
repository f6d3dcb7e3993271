// 一覧のページ送り（ex:displaypagecontrol が呼ぶ。フォーム pg の currentPage・pageAction を設定して送る）
function directPageMoveClick(n){var f=document.forms['pg'];f.currentPage.value=n;f.pageAction.value='same';f.submit();}
function pageMoveClick(a){var f=document.forms['pg'];f.pageAction.value=a;f.submit();}
